/*
 * Maps each assessment value modifier to its matching code in DicomCodes.
 */
package com.fenvonor.dicomTk.ihe.aira;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.ihe.sr.DicomCodes;

/**
 * Assessment Value Modifier
 */
public enum AssessmentValueModifier {
	CLINICALLY_RELEVANT(DicomCodes.CLINICALLY_RELEVANT),
	RELEVANT_FOR_QA_ANALYSIS(DicomCodes.RELEVANT_FOR_QA_ANALYSIS);

	/**
	 * This is a shared constant from DicomCodes, set once per enum constant.
	 */
	private final DicomCode dicomCode;

	private AssessmentValueModifier(DicomCode dicomCode) {
		this.dicomCode = dicomCode;
	}

	public DicomCode getDicomCode() {
		return dicomCode;
	}
}
