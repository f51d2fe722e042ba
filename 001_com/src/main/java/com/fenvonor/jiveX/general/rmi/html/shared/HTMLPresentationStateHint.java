/*
 * String constants naming presentation-state kinds and per-instance hints; the private constructor
 * prevents instances, and HAS_DATA_HINTS groups the four hints that
 * HTMLPresentationStateInstanceData.hasData scans.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

public class HTMLPresentationStateHint {
	
	public static final String DICOM_PRESENTATION_STATE = "DICOM_PS";
	public static final String VISUS_PRESENTATION_STATE = "VISUS_PS";
	
	public static final String ANNOTATIONS_AVAILABLE = "ANNOTATIONS";
	public static final String HIDDEN_CONTENT = "HIDDEN_CONTENT";
	public static final String AMBIGUOUS_ORIENTATION = "AMBIGUOUS_ORIENTATION";
	public static final String MERGED_ANNOTATIONS = "MERGED_ANNOTATIONS";
	
	/**
	 * Adding a hint to this array makes its presence alone count as data in hasData.
	 */
	protected static final String [] HAS_DATA_HINTS = {ANNOTATIONS_AVAILABLE,
													   HIDDEN_CONTENT,
													   AMBIGUOUS_ORIENTATION,
													   MERGED_ANNOTATIONS
	};

	
	
	

	private HTMLPresentationStateHint(){
		
	}

}
