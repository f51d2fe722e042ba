package com.fenvonor.imageio.processing.interpolation.interpolators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class InterpolatorNearestNeighborTransformableTest {

	@Test
	void aPositionJustPastTheRightEdgeWritesNothing() {
		byte[] source = { 1, 2, 3, 4 };
		byte[] shown = { 9 };

		// x 1.6 rounds to column 2, one past the last column of a 2 x 2 source
		new InterpolatorNearestNeighborTransformable().interpolate(source, new Dimension(2, 2), 1.6, 0.0, shown,
				new Dimension(1, 1), 0, 0);

		assertEquals(9, shown[0]);
	}
}
