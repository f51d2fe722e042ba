/*
 * Supplies the cubic convolution weights that CubicInterpolation applies along each row and then
 * across rows, blending four neighbours at fractional offset x between v2 and v3.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * Uses a cubic convolution kernel.
 */
public class ConvolutionInterpolation extends CubicInterpolation {
	/** Debug switch. */
	private static final boolean DEBUG = false;
	
	@Override
	double kernel(double v1, double v2, double v3, double v4, double x) {
		
		// At x = 0 the bracket is 2*v2, halved to v2; at x = 1 it is 2*v3, so grid values come
		// back exactly.
		double result;
		double vSq = x * x;
		double xCube = vSq * x;
		
		// Classic bicubic convolution kernel (a = -0.5).
		result = (
			v1 * (-xCube + 2 * vSq - x) + 
			v2 * (3 * xCube - 5 * vSq + 2) + 
			v3 * (-3 * xCube + 4 * vSq + x) +
			v4 * (xCube - vSq)) * 0.5; 

		return result;
	}

	@Override
	public InterpolationMode getType() {
		return InterpolationMode.BICUBIC_CONVOLUTION;
	}
}
