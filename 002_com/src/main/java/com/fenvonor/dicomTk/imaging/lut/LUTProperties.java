/*
 * Holds one shared constant, a decimal-place count set to five.
 */
package com.fenvonor.dicomTk.imaging.lut;

public interface LUTProperties {
    public static final int ROUND_DECIMAL_PLACES = 5;
}
