package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * Class for implementing a bicubic convolution image interpolator.
 *
 */
public class InterpolatorBicubicConvolution extends InterpolatorBicubic {

    // Computational scheme for bicubic convolution.
    private static final boolean useHornerScheme = false;

    /**
     * Interpolates data.
     *
     * @param a0    Data point 0.
     * @param a1    Data point 1.
     * @param a2    Data point 2.
     * @param a3    Data point 3.
     * @param alpha Normalized [0, 1] location between data points 1 and 2.
     * @return The interpolated value.
     */
    @Override
    double interpolate(double a0, double a1, double a2, double a3, double alpha) {
        double i0, i1, i2, i3;

        // Cubic convolution with a = -0.5 (Catmull-Rom). It returns a1 at s = 0 and a2 at s = 1.
        // Outer weights go negative, e.g. a0's weight is -0.0625 at s = 0.5, so results can leave
        // the input range and are clipped by the caller.
        double s = alpha;
        double s2 = s * s, s3 = s2 * s;
        i0 = a0 * (-s3 + 2.0 * s2 - s);
        i1 = a1 * (3.0 * s3 - 5.0 * s2 + 2.0);
        i2 = a2 * (-3.0 * s3 + 4.0 * s2 + s);
        i3 = a3 * (        s3 -       s2);
        return (i0 + i1 + i2 + i3) * 0.5;
    }

    @Override
    public InterpolationMode getInterpolatorType() {
        return InterpolationMode.BICUBIC_CONVOLUTION;
    }

}
