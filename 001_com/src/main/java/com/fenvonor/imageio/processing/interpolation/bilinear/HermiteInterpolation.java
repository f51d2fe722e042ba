package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * Hermite spline interpolation.
 * <p>
 * The Hermite spline approximates a function using cubic polynomials
 * through the points. The tangents at the points can be estimated in
 * more than one way, see {@link TangentMode}.
 */
public class HermiteInterpolation extends CubicInterpolation {
	
	/**
	 * Tangent estimation modes.
	 */
	public enum TangentMode {
		FiniteDifferences, CatmullRomSpline, ZeroTangents, CenteredDifference;
	}
	
	/** Tangent mode. */
	private TangentMode tangentMode = TangentMode.FiniteDifferences;
	
	@Override
	double kernel(double v1, double v2, double v3, double v4, double x) {
		// A null tangentMode makes the switch in Hermite throw NullPointerException.
		return Hermite(v1, v2, v3, v4, x, tangentMode);
	}
	
	/**
	 * 1D cubic Hermite interpolation between v2 and v3.
	 */
	public static double Hermite(double v1, double v2, double v3, double v4, double x, TangentMode mode) {
		// Tangents at v2 and v3.
		double a = 0, b = 0;
		
		// Estimate the tangents according to the mode.
		switch (mode) {
			case FiniteDifferences:
				// This is algebraically (v3 - v1) * 0.5, the same tangent as CenteredDifference;
				// v1 = 0, v2 = 2, v3 = 6 gives 3 in both.
				a = (v3 - v2) * 0.5 + (v2 - v1) * 0.5;
				b = (v4 - v3) * 0.5 + (v3 - v2) * 0.5;
				break;
			case CatmullRomSpline:
				// These are the same as the CenteredDifference tangents.
				a = (v3 - v1) * 0.5;
				b = (v4 - v2) * 0.5;
				break;
			case ZeroTangents:
				// With zero tangents only b0 and b2 matter, giving a smooth step from v2 to v3.
				a = b = 0;
				break;
			case CenteredDifference:
				a = (v3 - v1) * 0.5;
				b = (v4 - v2) * 0.5;
				break;
		}

		/*
		 * Hermite basis functions.
		 */
	  	double x2 = x * x;
		double x3 = x2 * x;
		// At both ends b0 + b2 = 1 and b1 = b3 = 0, so the result is v2 at x = 0 and v3 at x = 1.
		double b0 =  2 * x3 - 3 * x2 + 1;
		double b1 =      x3 - 2 * x2 + x;
		double b2 = -2 * x3 + 3 * x2;
		double b3 =      x3 -     x2;

	    // Interpolate point in the x direction
		return (b0 * v2 + b1 * a + b2 * v3 +  b3 * b);
	}
	
	@Override
	public InterpolationMode getType() {
		return InterpolationMode.BICUBIC_HERMITE;
	}
}
