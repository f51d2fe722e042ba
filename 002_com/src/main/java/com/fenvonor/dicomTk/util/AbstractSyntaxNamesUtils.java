package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.dimse.DicomMessage;

/**
 * Util-class for some known abstract-syntax-names.
 */
public class AbstractSyntaxNamesUtils {

	/**
	 * Is given dcm-message a dicom-storage-commitment?
	 *
	 * @param aDicomMessage The dcm-message to check
	 *
	 * @return <code>true</code> if dcm-message is a dicom-storage-commitment, <code>false</code> else
	 */
	public static final boolean isStorageCommitment(DicomMessage aDicomMessage) {
		// A presentation context without an abstract syntax counts as no match.
		final String as = aDicomMessage.getPresentationContext().getAbstractSyntax();
		if (as==null) return false;
		// Storage Commitment Push Model SOP Class UID.
		return as.equals("1.2.840.10008.1.20.1");
	}
	
	/**
	 * Is given dcm-message a mpps-commitment?
	 *
	 * @param aDicomMessage The dcm-message to check
	 *
	 * @return <code>true</code> if dcm-message is a mpps-commitment, <code>false</code> else
	 */
	public static final boolean isMPPSCommitment(DicomMessage aDicomMessage) {
		final String as = aDicomMessage.getPresentationContext().getAbstractSyntax();
		if (as==null) return false;
		// Modality Performed Procedure Step SOP Class UID.
		return as.equals("1.2.840.10008.3.1.2.3.3");
	}
}
