package com.fenvonor.imageio.jpeg2000.library;

/**
 * Constants used for JPEG2000 (de)coding.
 */
public class JPEG2000CodingConstants
{

    /**
     * threads used by native JP2K coding libs.
     */
    public static final String NUMBER_OF_NATIVE_THREADS = "com.fenvonor.imageio.jpeg2000.numberOfThreads";

    /**
     * Holds constants only. The private constructor prevents instances.
     */
    private JPEG2000CodingConstants()
    {
        // utility class
    }
}
