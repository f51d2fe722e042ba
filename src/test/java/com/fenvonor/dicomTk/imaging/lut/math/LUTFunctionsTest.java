/*
 * The spline's second derivatives must be 0 at both ends, and evaluating the cubic spline at its
 * own knots must return the knot values to within 1e-12.
 */
package com.fenvonor.dicomTk.imaging.lut.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LUTFunctionsTest {

	@Test
	void splinePassesThroughTheKnots() {
		double[] x = { 0, 1, 2, 3, 4 };
		double[] y = { 0.1, 0.5, 0.4, 1.2, 1.5 };
		double[] y2 = LUTFunctions.splineFunction(x, y);
		assertEquals(0.0, y2[0], 1e-12);
		assertEquals(0.0, y2[4], 1e-12);
		assertArrayEquals(y, LUTFunctions.diCubicSplineInterpolation(x, y, y2, x), 1e-12);
	}
}
