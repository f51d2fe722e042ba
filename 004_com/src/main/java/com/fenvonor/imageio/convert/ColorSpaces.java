package com.fenvonor.imageio.convert;

/**
 * Channel layout codes; the values equal GRAY, RGB and ARGB in ImageCodec2.
 */
public interface ColorSpaces {

    /** Monochrome, i.e. a single channel. */
    int MONO = 0x0;

    /** RGB (red-green-blue) */
    int COLOR = 0x1;

    /** RGBA (red-green-blue-alpha) */
    int COLOR_ALPHA = 0x2;
}
