/*
 * Embeds two ARGB pixels, one half-transparent red and one opaque green, and checks that getRGB
 * returns both unchanged, so the alpha byte survives.
 */
package com.fenvonor.imageio;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BufferedImageHelperTest {

	@Test
	void embedsTranslucentPixels() {
		BufferedImage image = BufferedImageHelper.embedRGBArray(new int[] { 0x80ff0000, 0xff00ff00 }, 0, 2, 1, true, null);
		assertEquals(0x80ff0000, image.getRGB(0, 0));
		assertEquals(0xff00ff00, image.getRGB(1, 0));
	}
}
