package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

/**
 * Bundles error definitions and values for the ImageCollectionValidity.
 *
 */
public interface ImageCollectionValidityConstants {
    
    //basename for error resources
    public static final String IMAGE_COLLECTION_VALIDITY_RESOURCE_BASENAME = "com.fenvonor.jiveX.viewer.components.viewer3d.utility.resources.ImageCollectionValidityResources";                
    // constants for image collection properties
    public static final int NO_IMAGEPOSITION = 1;
    public static final int NO_IMAGEORIENTATION = 2;
    public static final int NO_FRAME_OF_REFERENCE = 3;
    public static final int NOT_ENOUGH_IMAGES = 4;
    public static final int SAME_POSITION = 5;
    public static final int SHEARED = 6;
    public static final int EQUIDISTANT = 7;
    /**
     * Unlike the small property codes 1 to 9 and 16, this value carries the 0x01000000 bit that
     * the VALID masks share.
     */
    public static final int CSI_EQUIDISTANT = 0x01000012; //equidistance for CSI
    public static final int PARALLEL = 8;
    public static final int WRONG_MODALITY = 9;
    public static final int MULTIFRAME = 16;

    // mask for checking image type
    public static final int VALIDMPR = 0x01000000; // valid for MPR
    /**
     * Every VALID mask shares the 0x01000000 bit, and the low bits tell them apart. INVALID is 0,
     * so it has none of these bits.
     */
    public static final int VALIDVTK = 0x01000001; // valid for VTK
    public static final int VALIDREG = 0x01000010; // valid for image registration
    public static final int VALIDCSI = 0x01000011; // valid for current slice indicator
    public static final int INVALID = 0;           // invalid image set

    final static float MINIMAL_SLICE_DISTANCE = 1e-4f; //minimal distance between two slices
    /**
     * Read once, when the interface is initialised, from a system property with a default of 1.0.
     * A value that is not a number throws NumberFormatException at that point.
     */
    final static float MAXIMAL_SLICE_DEVIATION = Float.parseFloat( System.getProperty( "com.fenvonor.jiveX.viewer3d.maxSliceDeviation", "1.0" ) );
    final static float MAXIMAL_PLANENORMAL_DEVIATION = 1e-4f;
    final static float THRESHOLD_LENGTH = 1e-4f;

    // message keys
    final static String MSG_TAG_NOT_PRESENT = "MSG_TAG_NOT_PRESENT";
    final static String MSG_NOT_ENOUGH_IMAGES = "MSG_NOT_ENOUGH_IMAGES";
    final static String MSG_WRONG_MODALITY = "MSG_WRONG_MODALITY";
    final static String MSG_NOT_EQUDISTANT = "MSG_NOT_EQUDISTANT";
    final static String MSG_NOT_PARALLEL = "MSG_NOT_PARALLEL";
    final static String MSG_SHEARED = "MSG_SHEARED";
    final static String MSG_SAME_POSITION = "MSG_SAME_POSITION";
    final static String MSG_MULTIFRAME = "MSG_MULTIFRAME";
}
