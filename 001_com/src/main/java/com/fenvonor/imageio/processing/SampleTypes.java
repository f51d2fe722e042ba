package com.fenvonor.imageio.processing;

/**
 * <p>
 * Constants for the data types of sample buffers.
 * </p>
 */
public interface SampleTypes {

    /**
     * Fixed codes 0, 1 and 2 for byte, short and int buffers.
     */
    public static final int BYTE = 0;

    public static final int SHORT = 1;

    public static final int INTEGER = 2;
}
