package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * <p>
 * The four closest source pixels are combined using cubic 4-tap interpolation.
 * This is similar to {@link BicubicInterpolation} but uses the Hermite method.
 *
 */
public class BicubicHermiteInterpolation extends FourTapInterpolator {
    /**
     * No setter is shown, so every instance uses finite-difference tangents.
     */
    private HermiteInterpolation.TangentMode method = HermiteInterpolation.TangentMode.FiniteDifferences;

    @Override public InterpolationMode getType() {
        return InterpolationMode.BICUBIC_HERMITE_TRANSFORM;
    }

    /**
     * v1 and v2 are the samples around the target point, and delta is the fraction from v1 toward
     * v2.
     */
    @Override protected double blend(double v0, double v1, double v2, double v3, double delta) {
        return HermiteInterpolation.Hermite(v0, v1, v2, v3, delta, method);
    }
}
