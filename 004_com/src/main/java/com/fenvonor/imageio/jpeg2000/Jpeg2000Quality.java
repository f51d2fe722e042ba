/*
 * Quality constants for JPEG 2000 encoding, ascending. The encoder accepts values from QUALITY_MIN
 * to QUALITY_MAX inclusive.
 */
package com.fenvonor.imageio.jpeg2000;

public interface Jpeg2000Quality {
    double QUALITY_MIN = 0.025;
    double QUALITY_0_05 = 0.05;
    double QUALITY_0_075 = 0.075;
    double QUALITY_0_083 = 0.08333333333333333;
    double QUALITY_0_1 = 0.1;
    double QUALITY_0_2 = 0.2;
    double QUALITY_0_5 = 0.5;
    double QUALITY_MAX = 1.0;
}
