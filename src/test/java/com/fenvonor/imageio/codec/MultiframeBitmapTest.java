/*
 * Builds a bitmap from two frames of sample data and reads frame 1 after frame 0, in both byte and
 * short form. Each call must return that frame's own values, so reading one frame must not change
 * what the next call gives.
 */
package com.fenvonor.imageio.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class MultiframeBitmapTest {

	@Test
	void eachFrameIsGivenAfterAnEarlierFrameWasRead() throws Exception {
		MultiframeBitmap bitmap = new MultiframeBitmap(2, 2, 1, 8, Image.CS_GRAY,
				new int[][][] { { { 1, 2 } }, { { 7, 8 } } });

		assertArrayEquals(new byte[] { 1, 2 }, bitmap.getBytes(0, true));
		assertArrayEquals(new byte[] { 7, 8 }, bitmap.getBytes(1, true));
		assertArrayEquals(new short[] { 1, 2 }, bitmap.getShorts(0, true));
		assertArrayEquals(new short[] { 7, 8 }, bitmap.getShorts(1, true));
	}
}
