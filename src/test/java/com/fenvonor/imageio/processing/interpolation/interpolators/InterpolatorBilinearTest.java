/*
 * Stretches a strip 0.1 source columns wide at the left edge of a 2 x 2 image over four
 * destination columns, for both rows, with InterpolatorBilinear.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.fenvonor.imageio.processing.interpolation.Interpolatible.DataInfo;
import com.fenvonor.imageio.processing.interpolation.Interpolatible.Type;

import org.junit.jupiter.api.Test;

class InterpolatorBilinearTest {

	@Test
	void aStrongEnlargementOfTheLeftBorderRepeatsTheFirstColumn() throws Exception {
		byte[] source = { 10, 20, 30, 40 };
		byte[] destination = new byte[8];

		new InterpolatorBilinear().interpolate(new DataInfo(Type.BYTE, source, new Dimension(2, 2),
				new Rectangle2D.Double(0, 0, 0.1, 2), destination, new Dimension(4, 2), new Rectangle(0, 0, 4, 2)));

		// All four columns lie within the first tenth of source column 0, so row 0 repeats 10 and
		// row 1 repeats 30, with no blend toward 20 or 40.
		assertArrayEquals(new byte[] { 10, 10, 10, 10, 30, 30, 30, 30 }, destination);
	}
}
