package com.fenvonor.dicomTk.model;

/**
 * A storage of constants intended to be used on a broad scale for any model
 * objects.
 */
public interface ModelConstants
{
	/** Default value of annotations and displayed strings. */
	String UNKNOWN_LABEL = "UNKNOWN";

	/**
	 * Key for <code>Map<String, Object></code> of custom image properties:
	 * manual pixel spacing in X axis.
	 */
	String MANUAL_SPACING_X = "manualPixelSpacingX";
	/**
	 * Key for <code>Map<String, Object></code> of custom image properties:
	 * manual pixel spacing in Y axis.
	 */
	String MANUAL_SPACING_Y = "manualPixelSpacingY";

	/** Key to ignore the pixel padding value of a DICOM image. */
	String IGNORE_PIXEL_PADDING = "ignorePixelPaddingValue";

	/** Marker of a 3D rotation reconstruction. */
	String ROTATION_3D = "VISUS3DROTATION";
	/** Marker of a compressed series. */
	String COMPRESSED_SERIES = "VISUSCMPRSERIES";	
	/** Marker of an MPR rotation reconstruction. */
	String MPR_ROTATION = "VISUSMPRROTATION";
	/** Marker of an MPR series reconstruction. */
	String MPR_SERIES = "VISUSMPRSERIES";
	
	/** Type when captured from GUI. */
	String SCREEN_CAPTURE_TYPE = "SCREEN_CAPTURE";

	/**
	 * Projection names: MIP is the maximum intensity projection, MIN its minimum counterpart.
	 */
	String MIN_PROJECTION = "MIN";

	String MIP_PROJECTION = "MIP";

	/**
	 * Rendering type names, kept separate from the MPR_ROTATION and MPR_SERIES markers above.
	 */
	String MPR_TYPE = "MPR";

	/**
	 * The value contains a space, unlike the other type names.
	 */
	String VRT_3D_TYPE = "3D VRT";
}
