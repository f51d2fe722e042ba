package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * Cubic B-Spline approximation.
 * 
 * Differs from the conventional bicubic interpolation in that s(x) is not
 * an exact interpolant at grid points: it passes between the true values,
 * smoothing narrow peaks or steep gradients.
 */
public class BSplineInterpolation extends CubicInterpolation {

	@Override
	double kernel(double v1, double v2, double v3, double v4, double x) {
		final double _sixth = 1.0 / 6.0;
		
		double oneMinusX = 1.0 - x;
		double vSq = x * x;
		// The weights are non-negative and sum to 1 on [0, 1], so the result never leaves the
		// range of v1..v4. At x = 0 it is (v1 + 4*v2 + v3) / 6, not v2.
		return oneMinusX * oneMinusX * oneMinusX * _sixth * v1
				+ (3.0 * (vSq * (x - 2.0)) + 4.0) * _sixth * v2
				+ (3.0 * (vSq * oneMinusX + x) + 1.0) * _sixth * v3
				+ vSq * x * _sixth * v4;
	}

	@Override
	public InterpolationMode getType() {
		return InterpolationMode.BICUBIC_BSPLINE;
	}

}
