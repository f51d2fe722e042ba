package com.fenvonor.dicomTk.imaging.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.util.PixelRange;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class UnsharpMaskTest {

	@Test
	void anEdgeGetsMoreContrastAndFlatAreasStay() {
		int w = 32, h = 8;
		byte[] src = new byte[w * h];
		for (int i = 0; i < src.length; i++)
			src[i] = (byte) ((i % w) < w / 2 ? 50 : 200);
		byte[] dst = new byte[src.length];
		UnsharpMask.applyUnsharpByte(src, dst, new Dimension(w, h), 0.5, 1.0, new PixelRange(0, 255), true); // unsigned 8-bit data
		int row = 4 * w;
		assertEquals(50, dst[row + 3] & 0xff);
		assertEquals(200, dst[row + 28] & 0xff);
		assertTrue((dst[row + 15] & 0xff) < 50, "dark side of the edge darker: " + (dst[row + 15] & 0xff));
		assertTrue((dst[row + 16] & 0xff) > 200, "bright side of the edge brighter: " + (dst[row + 16] & 0xff));
	}
}
