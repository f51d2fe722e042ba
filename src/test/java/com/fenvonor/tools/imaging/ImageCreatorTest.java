/*
 * Checks that ImageCreator wraps the given pixel arrays without copying them, so writes made after
 * creation show in the image. It also checks that 16-bit gray spans the range up to 65535 and that
 * applyPalette maps each 8-bit value through a 256-entry ARGB table.
 */
package com.fenvonor.tools.imaging;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageCreatorTest
{
	@Test
	void imagesShowTheirPixelArrays()
	{
		byte[] gray = new byte[6];
		BufferedImage grayImage = ImageCreator.createIndexed8Image(gray, 3, 2, null);
		assertSame(PaletteModels.PALETTE_8, grayImage.getColorModel());
		gray[4] = (byte) 200;
		// Index 4 in a 3-wide image is x 1, y 1, and 200 is 0xC8 in every channel with full alpha.
		assertEquals(0xFFC8C8C8, grayImage.getRGB(1, 1));

		int[] rgb = new int[6];
		BufferedImage rgbImage = ImageCreator.createRgbImage(rgb, 3, 2, null);
		rgb[2] = 0x123456;
		assertEquals(0xFF123456, rgbImage.getRGB(2, 0));
	}

	@Test
	void gray16ImageScalesSamplesOverTheFull16BitRange()
	{
		short[] gray = { 0, (short) 1000, (short) 65535, 0 };
		BufferedImage grayImage = ImageCreator.createGray16Image(gray, 2, 2, null);
		// Sample index 2 is x 0, y 1, which holds 65535 and shows as opaque white.
		assertEquals(0xFFFFFFFF, grayImage.getRGB(0, 1));
		// 1000 of 65535 is a dark gray, far from white
		assertTrue((grayImage.getRGB(1, 0) & 0xFF) < 64, Integer.toHexString(grayImage.getRGB(1, 0)));
	}

	@Test
	void argbConversionMapsGrayValuesThroughTheTable()
	{
		int[] lut = new int[256];
		for (int i = 0; i < 256; i++)
			lut[i] = (i << 24) | 0x00FF00;
		byte[] gray = { 0, (byte) 255, (byte) 128, 10 };
		BufferedImage argb = ImageCreator.applyPalette(
				ImageCreator.createIndexed8Image(gray, 2, 2, null), null, lut);
		assertEquals(BufferedImage.TYPE_INT_ARGB, argb.getType());
		assertEquals(0x0000FF00, argb.getRGB(0, 0));
		assertEquals(0xFF00FF00, argb.getRGB(1, 0));
		assertEquals(0x8000FF00, argb.getRGB(0, 1));
	}
}
