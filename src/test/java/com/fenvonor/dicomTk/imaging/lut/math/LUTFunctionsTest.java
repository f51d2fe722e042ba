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

	@Test
	void linearDataStaysLinearBetweenKnots() {
		double[] x = { 0, 64, 128, 255 };
		double[] y = { 0, 1, 2, 255.0 / 64 };
		double[] v = LUTFunctions.diCubicSplineInterpolation(x, y, LUTFunctions.splineFunction(x, y), new double[] { 32, 200 });
		assertEquals(0.5, v[0], 1e-9);
		assertEquals(200.0 / 64, v[1], 1e-9);
	}
}
