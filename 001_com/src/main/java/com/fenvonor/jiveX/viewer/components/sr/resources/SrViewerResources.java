/*
 * Names the resource bundle and the keys a viewer looks up in it for its document header labels
 * and overview panel title, so callers pass constants instead of literal key strings.
 */
package com.fenvonor.jiveX.viewer.components.sr.resources;

/**
 *
 * Constants for the Bundle <tt>SRViewerResources.properties</tt>
 *
 */
public interface SrViewerResources {

	/**
	 * Bundle base name; each key below is resolved within this bundle.
	 */
	public static final String RESOURCE_BUNDLE_NAME = "SRViewerResources";

	public static final String DOCUMENT_TYPE_LABEL = "LABEL_DOCUMENT_TYPE";
	public static final String VERIFICATION_FLAG_LABEL = "LABEL_VERIFICATION_FLAG";
	public static final String COMPLETION_FLAG_LABEL = "LABEL_COMPLETION_FLAG";
	public static final String PATIENT_NAME_LABEL = "LABEL_PATIENTS_NAME";
	public static final String PATIENT_ID_LABEL = "LABEL_PATIENT_ID";
	public static final String CONTENT_DATE_LABEL = "LABEL_CONTENT_DATE";
	public static final String REFERRING_PHYSICIAN_LABEL = "LABEL_REFERRING_PHYSICIAN";
	public static final String MANUFACTURER_LABEL = "LABEL_MANUFACTURER";

	public static final String OVERVIEW_PANEL_TITLE = "PANEL_OVERVIEW";

}
