/*
 * Trims a displayed area against a 512x512 image; the expected corners drop the 20 pixels above
 * and below but keep the 100 left and 18 right.
 */
package com.fenvonor.dicomTk.imaging.visible;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class DisplayedAreaUtilsTest {

	@Test
	void trimsTheAreaAgainstTheImageBounds() {
		// 100 pixels left and 18 right of a 512x512 image, 20 above and below
		Point2D.Double tlhc = new Point2D.Double(-100, -20);
		Point2D.Double brhc = new Point2D.Double(530, 532);

		DisplayedAreaUtils.adjustDisplayedArea(tlhc, brhc, 512, 512);

		assertEquals(new Point2D.Double(-100, 0), tlhc);
		assertEquals(new Point2D.Double(530, 512), brhc);
	}
}
