/*
 * Checks where a transversal frame is placed when it sits at the last point of a curved-MPR path.
 * The path is static state in CurvedMPRCurveHandler, so each test sets it and the cleanup empties
 * it again.
 */
package com.fenvonor.dicomTk.curvedmpr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The transversal frame placed along a curve.
 */
class CurvedMPRTransversalFrameTest {

	@AfterEach
	void clearCurve() {
		// The navigation points are shared static state, so they are reset after each test to keep
		// later tests from seeing this curve.
		CurvedMPRCurveHandler.setNavigationPoints(new ArrayList<>());
	}

	@Test
	void aFrameAtTheLastPointIsCenteredOnThatPoint() {
		CurvedMPRCurveHandler.setNavigationPoints(new ArrayList<>(List.of(
				new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(3, 0, 0))));

		// The frame reads the shared navigation points when it is built, so they must be set
		// before construction.
		CurvedMPRTransversalFrame frame = new CurvedMPRTransversalFrame(10, 10, 2, new Vector3d(0, 1, 0));

		assertEquals(new Point3d(3, 0, 0), frame.getCenter());
		// The last point has no segment after it, so the expected normal comes from the segment
		// (1,0,0) to (3,0,0): the unit vector (1,0,0), negated.
		assertEquals(new Vector3d(-1, 0, 0), frame.getNormal()); // the curve direction, inverted
	}
}
