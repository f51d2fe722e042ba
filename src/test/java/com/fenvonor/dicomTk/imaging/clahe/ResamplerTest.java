/*
 * Checks the clahe package's resampler on flat, offset and clipped copies of byte and 16-bit
 * arrays, and spot-checks its interpolation kernel. Each resample call names a source size and a
 * floating source region, then a destination size and the integer rectangle to fill.
 */
package com.fenvonor.dicomTk.imaging.clahe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class ResamplerTest {

	@Test
	void shrinkingAFlatImageKeepsItsLevel() {
		byte[] src = new byte[16 * 16];
		java.util.Arrays.fill(src, (byte) 200);
		byte[] dst = new byte[8 * 8];

		Resampler.resampleBytes(src, new Dimension(16, 16), new Rectangle2D.Double(0, 0, 16, 16),
				dst, new Dimension(8, 8), new Rectangle(0, 0, 8, 8));

		// each of the two passes truncates its weighted mean, so up to one level per pass is lost
		for (byte b : dst) {
			assertEquals(200, b & 0xFF, 2);
		}
	}

	@Test
	void onlyTheDestinationRectangleIsWritten() {
		short[] src = new short[10 * 10];
		java.util.Arrays.fill(src, (short) 40000);
		short[] dst = new short[6 * 6];

		Resampler.resampleShorts(src, new Dimension(10, 10), new Rectangle2D.Double(0, 0, 10, 10),
				dst, new Dimension(6, 6), new Rectangle(2, 2, 4, 4));

		// The 4x4 rectangle at (2,2) covers x and y from 2 to 5, so only those pixels get the
		// source level and the rest keep their initial 0. 40000 does not fit a signed short, hence
		// the & 0xFFFF when reading back.
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				boolean inside = x >= 2 && y >= 2;
				assertEquals(inside ? 40000 : 0, dst[x + 6 * y] & 0xFFFF, 2, "pixel " + x + "," + y);
			}
		}
	}

	@Test
	void aRegionAwayFromTheCornerIsCopiedUnshifted() {
		byte[] src = new byte[16 * 16];
		for (int i = 0; i < src.length; i++) {
			src[i] = (byte) (10 * (i % 16) + i / 16); // 10 * x + y
		}
		byte[] dst = new byte[4 * 4];

		Resampler.resampleBytes(src, new Dimension(16, 16), new Rectangle2D.Double(4, 5, 4, 4),
				dst, new Dimension(4, 4), new Rectangle(0, 0, 4, 4));

		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				// A 4x4 source region starting at (4,5) fills a 4x4 destination one to one, so
				// destination (x,y) holds source (4+x, 5+y); for example (1,2) gives 10*5 + 7 =
				// 57.
				assertEquals(10 * (4 + x) + 5 + y, dst[x + 4 * y] & 0xFF, 1, "pixel " + x + "," + y);
			}
		}
	}

	@Test
	void kernelIsOneAtTheCenterAndZeroOutsideItsRadius() {
		assertEquals(1.0, Resampler.windowedSinc(0.0, 3.0));
		assertEquals(0.0, Resampler.windowedSinc(3.0, 3.0));
		assertEquals(0.608, Resampler.windowedSinc(0.5, 3.0), 0.001);
	}
}
