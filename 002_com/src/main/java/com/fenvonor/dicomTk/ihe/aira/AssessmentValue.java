/*
 * Maps each assessment value to its code in DicomCodes. The six values are split into two groups:
 * isUnconfirmed covers UNASSESSED, UNABLE_TO_ASSESS and REJECTED, and isConfirmed covers the other
 * three. Every constant therefore falls in exactly one group.
 */
package com.fenvonor.dicomTk.ihe.aira;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.ihe.sr.DicomCodes;

/**
 * Assessment Value which have to be coded.
 * The Assessment values can be grouped in confirmed and unconfirmed modifier.
 */
public enum AssessmentValue {
	ACCEPTED(DicomCodes.ACCEPTED),
	UNASSESSED(DicomCodes.UNASSESSED),
	UNABLE_TO_ASSESS(DicomCodes.UNABLE_TO_ASSESS),
	ADDED(DicomCodes.ADDED),
	REJECTED(DicomCodes.REJECTED),
	MODIFIED(DicomCodes.MODIFIED);

	private final DicomCode dicomCode;

	private AssessmentValue(DicomCode dicomCode) {
		this.dicomCode = dicomCode;
	}

	public DicomCode getDicomCode() {
		return dicomCode;
	}

	/**
	 * True for exactly the three constants that isConfirmed rejects.
	 */
	public boolean isUnconfirmed() {
		return this == AssessmentValue.UNASSESSED
			|| this ==  AssessmentValue.UNABLE_TO_ASSESS
			|| this == AssessmentValue.REJECTED;
	}
	public boolean isConfirmed() {
		return this == AssessmentValue.ACCEPTED
			|| this ==  AssessmentValue.ADDED
			|| this == AssessmentValue.MODIFIED;
	}
}
