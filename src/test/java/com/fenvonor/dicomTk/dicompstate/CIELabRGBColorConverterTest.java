/*
 * Checks that CIE Lab (100, 0, 0) converts to RGB white, (255, 255, 255).
 */
package com.fenvonor.dicomTk.dicompstate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class CIELabRGBColorConverterTest {

	@Test
	void whiteComesBackAsFullWhite() {
		assertArrayEquals(new int[] { 255, 255, 255 }, CIELabRGBColorConverter.convertLABtoRGB(100, 0, 0));
	}
}
