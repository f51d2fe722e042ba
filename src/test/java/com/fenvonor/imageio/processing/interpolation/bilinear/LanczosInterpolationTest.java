/*
 * Runs LanczosInterpolation on a 4 x 4 window of an 8 x 8 gradient, starting at column 3 and row
 * 2, into a 4 x 4 destination, so one source pixel falls on each destination pixel.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import com.fenvonor.imageio.processing.interpolation.Interpolator;

class LanczosInterpolationTest {

	@Test
	void aPannedAreaAtScaleOneShowsTheSourcePixelsOfThatArea() throws Exception {
		// 8 x 8 pixels, each holding 100 * row + 10 * column
		short[] source = new short[64];
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				source[y * 8 + x] = (short) (100 * y + 10 * x);
		short[] shown = new short[16];

		new LanczosInterpolation().apply(new Interpolator.InterpolationRequest(Interpolator.DataType.SHORT,
				source, new Dimension(8, 8), new Rectangle2D.Double(3, 2, 4, 4),
				shown, new Dimension(4, 4), new Rectangle(0, 0, 4, 4)));

		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				assertEquals(100 * (y + 2) + 10 * (x + 3), shown[y * 4 + x], 1, "row " + y + ", column " + x);
	}
}
