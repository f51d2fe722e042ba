/*
 * Checks that the signed wedge stays within -2048 to 2047: the first value is 1023 - 2048 = -1025
 * and image[3] is 2047.
 */
package com.fenvonor.dicomTk.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SmpteTestPatternTest {

	@Test
	void theSignedWedgeStaysInTheSigned12BitRange() {
		short[] image = SmpteTestPattern.createWedgePatternAsByteShort(1, 4, 12, false);

		assertEquals(1023 - 2048, image[0]);
		assertEquals(2047, image[3]);
	}
}
