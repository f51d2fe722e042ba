/*
 * Shared constants: integer result codes, float tolerances, message keys and a resource bundle
 * base name. As interface fields, each one is implicitly public, static and final.
 */
package com.fenvonor.dicomTk.model.util;

public interface ImageCollectionValidityConstants {
	String IMAGE_COLLECTION_VALIDITY_RESOURCE_BASENAME = "com.fenvonor.jiveX.viewer.components.viewer3d.utility.resources.ImageCollectionValidityResources";

	/**
	 * INVALID is 0 and every other code is a distinct non-zero value, so a zero result can be
	 * tested on its own.
	 */
	static final int NO_IMAGEPOSITION = 1,
			NO_IMAGEORIENTATION = 2,
			NO_FRAME_OF_REFERENCE = 3,
			NOT_ENOUGH_IMAGES = 4,
			SAME_POSITION = 5,
			SHEARED = 6,
			EQUIDISTANT = 7,
			CSI_EQUIDISTANT = 0x1000012,
			PARALLEL = 8,
			WRONG_MODALITY = 9,
			MULTIFRAME = 0x10,
			VALIDMPR = 0x1000000,
			VALIDVTK = 0x1000001,
			VALIDREG = 0x1000010,
			INVALID = 0;

	public static final float MINIMAL_SLICE_DISTANCE = 0.0001f;

	/**
	 * maximal deviation between slices, can be set as jvm parameter, e.g.
	 * com.fenvonor.jiveX.viewer3d
	 * .maxSliceDeviation=35.0
	 */
	public static final float MAXIMAL_SLICE_DEVIATION = Float
			.parseFloat(System.getProperty("com.fenvonor.jiveX.viewer3d"
					+ ".maxSliceDeviation", "1.0"));
	public static final float MAXIMAL_PLANENORMAL_DEVIATION = 0.0001f;

	/**
	 * Each key string equals its constant's name, including the spelling of MSG_NOT_EQUDISTANT.
	 */
	public static final String MSG_TAG_NOT_PRESENT = "MSG_TAG_NOT_PRESENT",
			MSG_NOT_ENOUGH_IMAGES = "MSG_NOT_ENOUGH_IMAGES",
			MSG_WRONG_MODALITY = "MSG_WRONG_MODALITY",
			MSG_NOT_EQUDISTANT = "MSG_NOT_EQUDISTANT",
			MSG_NOT_PARALLEL = "MSG_NOT_PARALLEL",
			MSG_SHEARED = "MSG_SHEARED",
			MSG_SAME_POSITION = "MSG_SAME_POSITION",
			MSG_MULTIFRAME = "MSG_MULTIFRAME";
}
