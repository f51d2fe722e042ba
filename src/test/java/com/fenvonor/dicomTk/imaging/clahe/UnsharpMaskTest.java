/*
 * Sharpening a flat 32x32 16-bit image should leave it unchanged, since there is no edge to
 * enhance; the checked pixel sits at the centre, away from the borders.
 */
package com.fenvonor.dicomTk.imaging.clahe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class UnsharpMaskTest {

	@Test
	void aFlatSixteenBitImageKeepsItsValue() {
		short[] src = new short[32 * 32];
		java.util.Arrays.fill(src, (short) 3000);
		short[] dst = new short[src.length];

		UnsharpMask.sharpenShorts(src, dst, new Dimension(32, 32), 0, 0.5, 1.0, true);

		assertEquals(3000, dst[16 * 32 + 16] & 0xFFFF, 2);
	}
}
