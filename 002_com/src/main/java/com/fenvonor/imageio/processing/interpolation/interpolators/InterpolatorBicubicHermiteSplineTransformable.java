/*
 * Transformable bicubic variant whose one-dimensional step reuses the static Hermite routine from
 * InterpolatorBicubicHermiteSpline, passing its own tangent mode. That mode starts as
 * FiniteDifferences and is sent on every call.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

public class InterpolatorBicubicHermiteSplineTransformable extends InterpolatorBicubicTransformable {

	private InterpolatorBicubicHermiteSpline.Tangent tangentMode = InterpolatorBicubicHermiteSpline.Tangent.FiniteDifferences;

	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.BICUBIC_HERMITE_TRANSFORM;
	}

	@Override
	protected double interpolate(final double a0, final double a1, final double a2, final double a3, final double alpha) {
		return InterpolatorBicubicHermiteSpline.interpolatorBicubicHermiteSpline(a0, a1, a2, a3, alpha, tangentMode);
	}
}
