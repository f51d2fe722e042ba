/*
 * Four copies of one point are passed to computeEigenVectorForPoints with false as the second
 * argument, and the result has to be null rather than a vector.
 */
package com.fenvonor.jiveX.tools.math;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

/**
 * The principal axis of a point set without any extent.
 */
class EigenvalueMethodsTest {

	@Test
	void coincidingPointsGiveNoAxis() {
		List<Point3d> points = Arrays.asList(new Point3d(1, 2, 3), new Point3d(1, 2, 3),
				new Point3d(1, 2, 3), new Point3d(1, 2, 3));

		assertNull(EigenvalueMethods.computeEigenVectorForPoints(points, false));
	}
}
