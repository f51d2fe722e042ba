package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * <p>
 * The four closest source pixels are combined using B-spline cubic 4-tap interpolation.
 * <p>
 * This is similar to {@link BicubicInterpolation} but uses the Basis Spline method ("B-spline").
 *
 */
public class BicubicBsplineInterpolation extends FourTapInterpolator {
    @Override public InterpolationMode getType() {
        return InterpolationMode.BICUBIC_BSPLINE_TRANSFORM;
    }

    /**
     * Weights are the uniform cubic B-spline basis and sum to 1. At delta 0 the result is (v1 +
     * 4*v2 + v3) / 6, not v2, so the output is smoothed rather than passing through the samples.
     */
    @Override protected double blend(double v1, double v2, double v3, double v4, double delta) {
        double tm1 = 1 - delta;
        double t2 = delta * delta;
        return tm1 * tm1 * tm1 * (1 / 6d) * v1 + (3 * (t2 * (delta - 2)) + 4) * (1 / 6d) * v2 + (3 * (t2 * tm1 + delta) + 1) * (1 / 6d) * v3 + t2 * delta * (1 / 6d) * v4;
    }
}
