/*
 * Process names; the encoder compares its process to JPEG2000_LOSSY ignoring case.
 */
package com.fenvonor.imageio.jpeg2000;

public interface JPEG2000ProcessConstants {
    public final static String JPEG2000_LOSSLESS = "JPEG2000_LOSSLESS";
    public final static String JPEG2000_LOSSY = "JPEG2000_LOSSY";
}
