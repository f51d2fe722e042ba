/*
 * Holds string constants used with DicomInformation: an UNKNOWN marker, identifiers for manual
 * pixel spacing in x and y and for ignoring the pixel padding value, identifiers for series
 * generator kinds, and screen capture identifiers with their kind labels.
 */
package com.fenvonor.dicomTk.model;

/**
 * Provides some constants and identifiers of the DicomInformation class.
 */
public interface DicomInformationConstants {
    public static final String UNKNOWN = "UNKNOWN";

    public static final String MANUALPIXELSPACING_X = "manualPixelSpacingX";

    public static final String MANUALPIXELSPACING_Y = "manualPixelSpacingY";


    public static final String IGNOREPIXELPADDINGVALUE = "ignorePixelPaddingValue";

    /**
     * Series generator kinds, one each for VRT, CMPR, MPR rotation and MPR ortho. Each is a
     * distinct fixed string.
     */
    public static final String SERIES_GENERATOR_VRT_IDENTIFIER = "VISUS3DROTATION";
    public static final String SERIES_GENERATOR_CMPR_IDENTIFIER = "VISUSCMPRSERIES";

    public static final String SERIES_GENERATOR_MPR_ROTATION_IDENTIFIER = "VISUSMPRROTATION";

    public static final String SERIES_GENERATOR_MPR_ORTHO_IDENTIFIER = "VISUSMPRSERIES";

    /**
     * SCREEN_CAPTURE_IDENTIFIER names a screen capture, and the four constants below name its
     * kind. The VRT label contains a space.
     */
    public static final String SCREEN_CAPTURE_IDENTIFIER = "SCREEN_CAPTURE";
    public static final String SCREEN_CAPTURE_MPR_MIN_IDENTIFIER = "MIN";
    public static final String SCREEN_CAPTURE_MPR_MIP_IDENTIFIER = "MIP";
    public static final String SCREEN_CAPTURE_MPR_IDENTIFIER = "MPR";
    public static final String SCREEN_CAPTURE_VRT_IDENTIFIER = "3D VRT";

}
