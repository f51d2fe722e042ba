/*
 * Checks the render resampler's nearest-pixel enlargement through an 8-bit table and a colour
 * lookup, and that a region reaching past the source writes nothing.
 */
package com.fenvonor.dicomTk.imaging.render;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

/**
 * Resampling of byte pixels through a LUT and a colour lookup into an RGB buffer.
 */
class ResamplerTest
{
	private static int grey(int v)
	{
		// Opaque ARGB grey: alpha 0xFF with v in all three colour bytes.
		return 0xFF000000 | (v << 16) | (v << 8) | v;
	}

	@Test
	void enlargesByNearestPixelThroughLutAndColours()
	{
		byte[] src = { 0, 10, 20, 30 };
		byte[] lut = new byte[256];
		for (int i = 0; i < 128; i++)
		{
			lut[i] = (byte) (2 * i);
		}
		int[] dst = new int[16];

		Resampler.resample(src, new Dimension(2, 2), new Rectangle2D.Double(0, 0, 2, 2), dst, new Dimension(4, 4),
			new Rectangle(0, 0, 4, 4), false, 0, lut, new PseudoColorLUT(0));

		// Each source pixel fills a 2x2 block; 0, 10, 20, 30 are doubled by the table to 0, 20,
		// 40, 60 and come out as grey.
		assertArrayEquals(new int[] {
			grey(0), grey(0), grey(20), grey(20),
			grey(0), grey(0), grey(20), grey(20),
			grey(40), grey(40), grey(60), grey(60),
			grey(40), grey(40), grey(60), grey(60) }, dst);
	}

	@Test
	void aRegionOutsideTheSourceLeavesTheTargetUntouched()
	{
		int[] dst = new int[4];
		Resampler.resample(new byte[4], new Dimension(2, 2), new Rectangle2D.Double(1, 1, 2, 2), dst, new Dimension(2, 2),
			new Rectangle(0, 0, 2, 2), false, 0, new byte[256], new PseudoColorLUT(PseudoColorLUT.HOT_IRON));
		// Even a written black pixel would carry alpha 0xFF, so an all-zero array shows that no
		// pixel was written.
		assertArrayEquals(new int[4], dst);
	}
}
