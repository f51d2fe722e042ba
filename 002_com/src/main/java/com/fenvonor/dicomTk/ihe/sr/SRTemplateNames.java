/*
 * Holds structured report template identifiers; DicomCodes reuses TID_IHE_RADAIRA1 as a code
 * value.
 */
package com.fenvonor.dicomTk.ihe.sr;

/**
 * The Class SRTemplateNames.
 */
public class SRTemplateNames {

	private SRTemplateNames() {
	}

	public static final String TID_IHE_RADAIRA1 = "IHE_RADAIRA1";
}
