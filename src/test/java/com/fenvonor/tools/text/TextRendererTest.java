/*
 * Draws "WX" on a new RGB image, which starts black, and counts pure red and pure white pixels to
 * tell whether the outline colour (red) and the text colour (white) were painted.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TextRendererTest {

	/**
	 * Counts exact RGB matches only, so pixels of any mixed shade are left out; callers therefore
	 * test for more than zero, not a fixed number.
	 */
	private static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (image.getRGB(x, y) == color.getRGB()) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	void outlinedTextHasBothColors() {
		BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		TextRenderer.drawTextWithOptions(g, Color.RED, Color.WHITE, "WX", 10, 20, false, true);
		g.dispose();
		assertTrue(count(image, Color.RED) > 0);
		assertTrue(count(image, Color.WHITE) > 0);
	}

	@Test
	void withoutOutlineOnlyTextColorIsDrawn() {
		BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		TextRenderer.drawTextWithOptions(g, Color.RED, Color.WHITE, "WX", 10, 20, false, false);
		g.dispose();
		assertEquals(0, count(image, Color.RED));
		assertTrue(count(image, Color.WHITE) > 0);
	}
}
