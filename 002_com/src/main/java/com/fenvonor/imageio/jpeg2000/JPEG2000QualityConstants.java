/*
 * Quality levels for JPEG2000Encoder; setQuality accepts only values from QUALITY_WORST to
 * QUALITY_BEST inclusive, and QUALITY_DEFAULT is 1/12, about 0.0833.
 */
package com.fenvonor.imageio.jpeg2000;

public interface JPEG2000QualityConstants {
    public final static double QUALITY_WORST = 0.025;
    public final static double QUALITY_LOWER = 0.05;
    public final static double QUALITY_LOW = 0.075;
    public final static double QUALITY_DEFAULT = 1.0/12.0;
    public final static double QUALITY_MEDIUM = 0.1;
    public final static double QUALITY_HIGH = 0.2;
    public final static double QUALITY_HIGHER = 0.5;
    public final static double QUALITY_BEST = 1.0;
}
