/*
 * Holds only string constants: the name of the SR viewer's resource bundle and the lookup keys for
 * the viewer's field labels and its overview panel.
 */
package com.fenvonor.jiveX.viewer.components.sr.resources;

public interface SrViewerResourceKeys {

	public static final String RESOURCE_BUNDLE_NAME = "SRViewerResources";

	/**
	 * Each value is a key looked up in the bundle named above, not the text shown to the user.
	 */
	public static final String DOCUMENT_TYPE_LABEL = "LABEL_DOCUMENT_TYPE";
	public static final String VERIFICATION_FLAG_LABEL = "LABEL_VERIFICATION_FLAG";
	public static final String COMPLETION_FLAG_LABEL = "LABEL_COMPLETION_FLAG";
	public static final String PATIENTS_NAME_LABEL = "LABEL_PATIENTS_NAME";
	public static final String PATIENT_ID_LABEL = "LABEL_PATIENT_ID";
	public static final String CONTENT_DATE_LABEL = "LABEL_CONTENT_DATE";
	public static final String REFERRING_PHYSICIAN_LABEL = "LABEL_REFERRING_PHYSICIAN";
	public static final String MANUFACTURER_LABEL = "LABEL_MANUFACTURER";
	public static final String OVERVIEW_PANEL_LABEL = "PANEL_OVERVIEW";

}
