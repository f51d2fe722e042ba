package com.fenvonor.dicomTk.imaging.lut;

/**
 * Constants shared by the LUT builders.
 */
public interface LutConstants {

    /**
     * Visible without qualification in WindowLutBuilder, which implements this interface.
     */
    int DEFAULT_SHIFT = 5;


}
