package com.fenvonor.imageio.processing;

/**
 * This interface provides constants for filter modes.
 * 
 */

public interface FilterModes {
    /**
     * Interface fields are implicitly public static final plain ints.
     */
    final int NONE = 0;
    final int SHARPEN = 1;
    final int CLAHE = 2;
}
