package com.fenvonor.dicomTk;

/**
 * Matching against attribute text must be exact, so the space in PALETTE COLOR and the underscores
 * in the YBR terms must stay as written.
 */
public interface ImagePixelModuleBasicConst {

	/**
	 * Defined terms of the attribute Photometric Interpretation.
	 */
	public static final String PHOTOMETRIC_INTERPRETATION_MONOCHROME1 = "MONOCHROME1";
	
	/**
	 * MONOCHROME2 shows the lowest value as black; MONOCHROME1 inverts this and shows it as white.
	 */
	public static final String PHOTOMETRIC_INTERPRETATION_MONOCHROME2 = "MONOCHROME2";
	
	public static final String PHOTOMETRIC_INTERPRETATION_HSV = "HSV";
	
	public static final String PHOTOMETRIC_INTERPRETATION_ARGB = "ARGB";
	
	public static final String PHOTOMETRIC_INTERPRETATION_CMYK = "CMYK";

	public static final String PHOTOMETRIC_INTERPRETATION_YBR_ICT = "YBR_ICT";
	
	public static final String PHOTOMETRIC_INTERPRETATION_YBR_RCT = "YBR_RCT";

	public static final String PHOTOMETRIC_INTERPRETATION_YBR_FULL = "YBR_FULL";

	public static final String PHOTOMETRIC_INTERPRETATION_YBR_FULL_422 = "YBR_FULL_422";

	public static final String PHOTOMETRIC_INTERPRETATION_YBR_PARTIAL_422 = "YBR_PARTIAL_422";

	/**
	 * REDUCED and NO_PIXEL are not Photometric Interpretation terms of the standard.
	 */
	public static final String VISUS_REDUCED = "REDUCED";

	public static final String VISUS_NO_PIXEL = "NO_PIXEL";
	
	public static final String SIGMOID = "SIGMOID";
	public static final String LINEAR = "LINEAR";
	public static final String LOGARITHMIC = "LOGARITHMIC";
	public static final String INVERSELOGARITHMIC = "INVERSELOGARITHMIC";

	/**
	 * Color by pixel stores R1 G1 B1 R2 G2 B2; color by plane stores all R values, then all G,
	 * then all B.
	 */
	public static final int PLANAR_CONFIGURATION_COLOR_BY_PIXEL = 0;
	public static final int PLANAR_CONFIGURATION_COLOR_BY_PLANE = 1;

	/**
	 * With 16 bits stored, 0xFFFF reads as 65535 when unsigned and as -1 when signed (two's
	 * complement).
	 */
	public static final int PIXEL_REPRESENTATION_UNSIGNED = 0;
	public static final int PIXEL_REPRESENTATION_SIGNED = 1;
	
	/**
	 * Indexed color model ('use only defined terms').
	 * Reference to color lookup table, Red, Green and Blue
	 * lookup table descriptors and data hold the color palette.
	 * Multiplicity = 1
	 */
	public static final String PHOTOMETRIC_INTERPRETATION_PALETTE_COLOR = "PALETTE COLOR";

	/** RGB full color model ('use only defined terms').
	 * Multiplicity=3 */
	public static final String PHOTOMETRIC_INTERPRETATION_RGB = "RGB";

	/** Modality extension 'DCMHEADER'. */
	public static final String VISUS_DICOMHEADER = "DCMHEADER";
}
