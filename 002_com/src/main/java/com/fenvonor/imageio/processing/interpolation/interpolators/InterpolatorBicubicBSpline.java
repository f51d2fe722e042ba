/*
 * Supplies the cubic B-spline kernel to the bicubic base and reports BICUBIC_BSPLINE as its mode.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

public class InterpolatorBicubicBSpline extends InterpolatorBicubic {
    @Override
    double interpolate(double a0, double a1, double a2, double a3, double alpha) {
        double OneSixth = (double) 1 / (double) 6;
        double t = alpha;
        double OneMinusT = (double) 1 - t;
        double tt = t * t;
        // Weights sum to 1 for any t but are 1/6, 4/6, 1/6 and 0 at t = 0, so samples 0, 6, 0, 0
        // give 4, not 6.
        double i0 = OneMinusT * OneMinusT * OneMinusT * OneSixth * a0;
        double i1 = (3.0 * (tt * (t - 2.0)) + 4.0) * OneSixth * a1;
        double i2 = (3.0 * (tt * OneMinusT + t) + 1.0) * OneSixth * a2;
        double i3 = tt * t * OneSixth * a3;
        return i0 + i1 + i2 + i3;
    }

    @Override
    public InterpolationMode getInterpolatorType() {
        return InterpolationMode.BICUBIC_BSPLINE;
    }
}
