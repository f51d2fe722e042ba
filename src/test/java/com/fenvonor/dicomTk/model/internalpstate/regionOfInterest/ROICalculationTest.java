package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.RectShape;

import java.awt.geom.AffineTransform;

import org.junit.jupiter.api.Test;

/**
 * Pixel statistics and area of a rectangular region over a small image.
 */
class ROICalculationTest
{
	/** 6 x 6 image, value = x + 10 * y */
	private static short[] image()
	{
		short[] data = new short[36];
		for (int y = 0; y < 6; y++)
		{
			for (int x = 0; x < 6; x++)
			{
				data[x + 6 * y] = (short) (x + 10 * y);
			}
		}
		return data;
	}

	/** the rectangle (1,1)-(3,3): the pixels 1..2 in x and y */
	private static ROICalculation calculation()
	{
		ROICalculation calc = new ROICalculation();
		calc.setShape(new RectShape(new double[] { 1, 1, 3, 1, 3, 3, 1, 3 }, new AffineTransform()));
		calc.setSize(6, 6);
		calc.setImageDataShorts(image());
		return calc;
	}

	@Test
	void statisticsAndAreaOfTheRegion()
	{
		ROICalculation calc = calculation();
		calc.setCurrentPixelSpacing(0.5, 0.5);
		calc.setHasPixelSpacing(true);

		ROIStats stats = calc.calculate();

		// pixels 11, 12, 21, 22
		assertEquals(11, stats.getMin(), 1e-9);
		assertEquals(22, stats.getMax(), 1e-9);
		assertEquals(16.5, stats.getAvg(), 1e-9);
		// 2 x 2 pixels of 0.5 mm x 0.5 mm
		assertEquals(1.0, stats.getArea(), 1e-9);
		// without corrected spacing both areas are the same and no corrected line is written
		assertEquals(stats.getArea(), stats.getAltArea(), 0);
		assertTrue(stats.getText().startsWith("Avg=16.50  Min=11  Max=22\n"), stats.getText());
		assertTrue(stats.getText().contains("1.00 mm\u00B2"), stats.getText());
		assertFalse(stats.getText().contains("("), stats.getText());
	}

	@Test
	void correctedPixelSpacingAddsTheCorrectedArea()
	{
		ROICalculation calc = calculation();
		calc.setCurrentPixelSpacing(0.5, 0.5);
		calc.setAltCurrentPixelSpacing(1.0, 1.0);
		calc.setHasPixelSpacing(true);
		calc.setShouldAddCorrectedPixelSpacing(true);
		calc.setDicomCorrectedCaption("corrected");

		ROIStats stats = calc.calculate();

		assertEquals(4.0, stats.getAltArea(), 1e-9);
		assertTrue(stats.getText().contains("4.00 mm\u00B2"), stats.getText());
		assertTrue(stats.getText().contains("(corrected: 1.00 mm\u00B2)"), stats.getText());
	}

	@Test
	void unsignedDataIsMaskedBeforeTheStatistics()
	{
		ROICalculation calc = calculation();
		short[] data = image();
		data[1 + 6 * 1] = -1;
		calc.setImageDataShorts(data);
		calc.setUnsigned(true);

		ROIStats stats = calc.calculate();

		assertEquals(65535, stats.getMax(), 1e-9);
		// no pixel spacing: the area is given in pixels
		assertTrue(stats.getText().contains(" pixel  /  "), stats.getText());
	}

	@Test
	void unsignedIntDataKeepsValuesAbove255()
	{
		ROICalculation calc = calculation();
		int[] data = new int[36];
		data[1 + 6 * 1] = 1000;
		calc.setImageDataShorts(null);
		calc.setImageDataInts(data);
		calc.setUnsigned(true);

		assertEquals(1000, calc.calculate().getMax(), 1e-9);
	}
}
