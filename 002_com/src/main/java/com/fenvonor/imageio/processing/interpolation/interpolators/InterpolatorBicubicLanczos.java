/*
 * Four-tap Lanczos weighting: each sample is multiplied by the kernel at its distance from the
 * point alpha past a1, and the products are summed without normalizing the weights.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

public class InterpolatorBicubicLanczos extends InterpolatorBicubic {

    @Override
    double interpolate(final double a0, final double a1, final double a2, final double a3, final double alpha) {
        // The distances of a0..a3 from the target point are alpha+1, alpha, alpha-1 and alpha-2.
        final double i0 = a0 * lanczos(alpha + 1);
        final double i1 = a1 * lanczos(alpha);
        final double i2 = a2 * lanczos(alpha - 1);
        final double i3 = a3 * lanczos(alpha - 2);

        final double g = i0 + i1 + i2 + i3;
        return g; 
    }

    /**
     * Computes sinc(x) * sinc(x/2), written as 2 sin(πx) sin(πx/2) / (πx)^2. Exact zero is
     * special-cased to avoid 0/0. For x = 0.5 the result is 2 * 1 * 0.7071 / 2.467 ≈ 0.573.
     */
    private double lanczos(final double alpha) {
        if (Double.compare(alpha, 0.0) == 0) {
            return 1;
        }

        final double xPi = Math.PI * alpha;
        final double xPi2 = xPi * xPi;

        final double sinXPi = Math.sin(xPi);
        final double sinXPiHalf = Math.sin(xPi * 0.5);
        final double p = 2 * sinXPi * sinXPiHalf;

        final double g = p / xPi2;
        return g;
    }

    @Override
    public InterpolationMode getInterpolatorType() {
        LOGGER.error("Lanczos2 interpolator is not implemented!");
        return InterpolationMode.UNDEFINED;
    }
}
