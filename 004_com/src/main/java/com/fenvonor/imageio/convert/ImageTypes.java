package com.fenvonor.imageio.convert;

/**
 * Sample type codes. The values are not contiguous, so compare against the constants instead of
 * using them as indexes.
 */
public interface ImageTypes {

    /** Bytes, 8-bits per channel */
    int BYTE = 0;

    /** Short integers, 16-bits per channel */
    int SHORT = 2;

    /** Signed integers, 32-bits per channel */
    int INT = 7;

    /** Floating-point numbers, 32-bits per channel */
    int FLOAT = 8;

    /** Double-precision floating-point numbers, 64-bits per channel */
    int DOUBLE = 9;

    /** Large integers, 64-bits per channel */
    int LONG = 10;

    /** Characters, 16-bits per channel */
    int CHAR = 11;

    /** Boolean image */
    int BOOLEAN = 12;

    /** Object (non-primitive) images */
    int OBJECT = 13;
}
