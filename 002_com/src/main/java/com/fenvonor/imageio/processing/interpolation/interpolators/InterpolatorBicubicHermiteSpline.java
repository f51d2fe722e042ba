/*
 * Cubic Hermite interpolation of four equally spaced samples a0..a3, evaluated between a1 and a2
 * at fraction alpha. The instance method passes the class's tangent mode to a static routine,
 * which the transformable variant also calls.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

public class InterpolatorBicubicHermiteSpline extends InterpolatorBicubic {

	public enum Tangent {

		FiniteDifferences, CatmullRomSpline, ZeroTangents, CenteredDifference
	}

	private Tangent tangentMode = Tangent.FiniteDifferences;

	@Override
	double interpolate(final double a0, final double a1, final double a2, final double a3, final double alpha) {
		return interpolatorBicubicHermiteSpline(a0, a1, a2, a3, alpha, tangentMode);
	}

	public static double interpolatorBicubicHermiteSpline(final double a0, final double a1, final double a2, final double a3,
			final double alpha, final Tangent tangentMode) {
		final double m1;
		final double m2;
		switch (tangentMode) {
		case FiniteDifferences: {
			// Averaging the two one-sided slopes works out to 0.5 * (a2 - a0), the same tangent
			// the two centered cases compute.
			m1 = 0.5 * (a2 - a1) + 0.5 * (a1 - a0);
			m2 = 0.5 * (a3 - a2) + 0.5 * (a2 - a1);
			break;
		}
		case CatmullRomSpline: {
			// This is the same tangent as CenteredDifference.
			m1 = 0.5 * (a2 - a0);
			m2 = 0.5 * (a3 - a1);
			break;
		}
		case CenteredDifference: {
			m1 = 0.5 * (a2 - a0);
			m2 = 0.5 * (a3 - a1);
			break;
		}
		// ZeroTangents lands here, and so does any mode without its own case, so the curve is flat
		// at both ends.
		default: {
			m1 = 0;
			m2 = 0;
			break;
		}
		}
		final double t = alpha;
		final double t2 = t * t;
		final double t3 = t2 * t;

		// At t = 0 only the a1 term is left and at t = 1 only the a2 term. With zero tangents, a1
		// = 10, a2 = 20 and t = 0.5, the result is 10 * 0.5 + 20 * 0.5 = 15.
		final double h00 = a1 * (2 * t3 - 3 * t2 + 1);
		final double h01 = m1 * (t3 - 2 * t2 + t);
		final double h10 = a2 * (-2 * t3 + 3 * t2);
		final double h11 = m2 * (t3 - t2);

		return h00 + h01 + h10 + h11;
	}

	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.BICUBIC_HERMITE;
	}

}
