/*
 * Shared constants for image collection validity checks: numeric result codes, floating-point
 * tolerances, a configurable slice deviation limit and string message keys.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

/**
 * ValidityConstants holds the codes and message keys used for image collection validity checks.
 */
public interface ValidityConstants
{
	public static final String RESOURCE_CLASS = "com.fenvonor.jiveX.viewer.components.viewer3d.utility.resources.ImageCollectionValidityResources";

	/**
	 * These codes are plain values, not independent bits: FLAG_3 equals FLAG_1 | FLAG_2, so a
	 * bitwise test cannot tell them apart. Each name gives the decimal value, e.g. 0x01000012 is
	 * 16777234.
	 */
	public static final int FLAG_1 = 0x00000001;
	public static final int FLAG_2 = 0x00000002;
	public static final int FLAG_3 = 0x00000003;
	public static final int FLAG_4 = 0x00000004;
	public static final int FLAG_5 = 0x00000005;
	public static final int FLAG_6 = 0x00000006;
	public static final int FLAG_7 = 0x00000007;
	public static final int FLAG_16777234 = 0x01000012;
	public static final int FLAG_8 = 0x00000008;
	public static final int FLAG_9 = 0x00000009;
	public static final int FLAG_16 = 0x00000010;
	public static final int FLAG_16777216 = 0x01000000;
	public static final int FLAG_16777217 = 0x01000001;
	public static final int FLAG_16777232 = 0x01000010;
	public static final int NONE = 0;

	public static final float EPSILON = 0.0001f;

	public static final float POSITION_EPSILON = EPSILON;

	/**
	 * Read once when the interface is initialized, defaulting to 1.0; a non-numeric property makes
	 * parseFloat throw NumberFormatException during that initialization.
	 */
	public static final float MAX_SLICE_DEVIATION = Float.parseFloat( System.getProperty( "com.fenvonor.jiveX.viewer3d.maxSliceDeviation", "1.0" ) );

	public static final String MSG_TAG_NOT_PRESENT = "MSG_TAG_NOT_PRESENT";
	public static final String MSG_NOT_ENOUGH_IMAGES = "MSG_NOT_ENOUGH_IMAGES";
	public static final String MSG_WRONG_MODALITY = "MSG_WRONG_MODALITY";
	public static final String MSG_NOT_EQUIDISTANT = "MSG_NOT_EQUDISTANT";
	public static final String MSG_NOT_PARALLEL = "MSG_NOT_PARALLEL";
	public static final String MSG_SHEARED = "MSG_SHEARED";
	public static final String MSG_SAME_POSITION = "MSG_SAME_POSITION";
	public static final String MSG_MULTIFRAME = "MSG_MULTIFRAME";
}
