package com.fenvonor.dicomTk.model;

/**
 * These strings are matched by their text, so changing a value changes what every property lookup
 * or type comparison against it finds, while renaming a constant does not.
 */
public interface ViewConstants {
    
    /**
     * state dependent: "unknown" orientation
     */
    final static String UNKNOWN = "UNKNOWN";
    
    /**
     * Used for a manual X-spacing correction.<br>
     * Assumes a floating point value representing the X-spacing as
     * {@link Double} entry.
     */
    final static String MANUAL_PIXEL_SPACING_X = "manualPixelSpacingX"; 
    
    /**
     * Used for a manual Y-spacing correction.<br>
     * Assumes a floating point value representing the Y-spacing as
     * {@link Double} entry.
     */
    final static String MANUAL_PIXEL_SPACING_Y = "manualPixelSpacingY";
    
    /**
     * Used to indicate whether ignore the padding value for certain purposes.
     */
    final static String IGNORE_PIXEL_PADDING_VALUE = "ignorePixelPaddingValue";
    
    /**
     * The "visusType" in an image relevant for 3D functionality.
     */
    final static String VISUS_3D_ROTATION = "VISUS3DROTATION";
    
    /**
     * The "visusType" in an image relevant for curved MPR functionality.
     */
    final static String VISUS_CMPR_SERIES = "VISUSCMPRSERIES";
    
    /**
     * The "visusType" in an image relevant for MPR functionality.
     */
    final static String VISUS_MPR_ROTATION = "VISUSMPRROTATION";
    
    /**
     * The "visusType" in an image relevant for MPR functionality.
     */
    final static String VISUS_MPR_SERIES = "VISUSMPRSERIES";
    
    /**
     * The "visusType" for screen capture images.
     */
    final static String SCREEN_CAPTURE = "SCREEN_CAPTURE";
    
    /**
     * Min projection.
     */
    final static String MIN_PROJECTION = "MIN";
    
    /**
     * Max projection.
     */
    final static String MAX_INTENSITY_PROJECTION = "MIP";
    
    /**
     * MPR.
     */
    final static String MPR = "MPR";
    
    /**
     * 3D VRT.
     */
    final static String VRT_3D = "3D VRT";
}
