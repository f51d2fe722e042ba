/*
 * Checks that a VisusBackgroundImagePanel created with a 4-by-3 image reports no background image
 * once it is set to null.
 */
package com.fenvonor.jiveX.tools.swing;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class VisusBackgroundImagePanelTest {

	@Test
	void backgroundImageCanBeCleared() {
		VisusBackgroundImagePanel panel = new VisusBackgroundImagePanel(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB));
		panel.setBackgroundImage(null);
		assertNull(panel.getBackgroundImage());
	}
}
