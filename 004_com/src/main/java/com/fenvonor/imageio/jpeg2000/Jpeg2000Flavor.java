/*
 * Names the two JPEG 2000 flavor strings; the encoder compares them case-insensitively.
 */
package com.fenvonor.imageio.jpeg2000;

public interface Jpeg2000Flavor {
    String LOSSLESS = "JPEG2000_LOSSLESS";
    String LOSSY = "JPEG2000_LOSSY";
}
