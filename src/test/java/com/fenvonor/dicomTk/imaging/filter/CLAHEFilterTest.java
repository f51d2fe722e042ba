/*
 * Runs contrast-limited histogram equalisation on a 256x256 16-bit ramp with a pixel size set and
 * a tile size of 0, and checks that the automatically chosen horizontal tile size comes out as
 * 128.
 */
package com.fenvonor.dicomTk.imaging.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CLAHEFilterTest {

	@Test
	void automaticTileSizeWorksWithAPixelSizeSet() throws Exception {
		int side = 256;
		short[] image = new short[side * side];
		for (int i = 0; i < image.length; i++) {
			image[i] = (short) (1000 + i % 97);
		}
		CLAHEFilter filter = new CLAHEFilter(image, new short[image.length], side, side);
		filter.setPixelSize(0.2);

		filter.run(0, 128, 2f); // tile size 0: chosen automatically

		assertEquals(128, filter.getTileSizeX());
	}
}
