/*
 * Checks static helpers of DicomUtils on small hand-made arrays: packed RGB to planar colour
 * bytes, a grey plane copied to three colour planes, padding of odd lengths, the trailing zero of
 * UIDs, a grey histogram of signed bytes, and the bit shift that crops pixel data.
 */
package com.fenvonor.dicomTk.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DicomUtilsTest {

	@Test
	void packedRgbBecomesPlanarColourPlanes() {
		// Each int is read as 0xAARRGGBB with the top byte dropped, so the output holds every
		// pixel's red byte (0x11, 0x44), then every green, then every blue.
		byte[] planes = DicomUtils.convertIntDataToByteDataSample(new int[] { 0x00112233, 0xFF445566 });
		assertArrayEquals(new byte[] { 0x11, 0x44, 0x22, 0x55, 0x33, 0x66 }, planes);
	}

	@Test
	void aGreyPlaneIsRepeatedForRedGreenAndBlue() {
		assertArrayEquals(new byte[] { 1, 2, 1, 2, 1, 2 }, DicomUtils.grayToRGBByte(new byte[] { 1, 2 }));
	}

	@Test
	void oddLengthsArePaddedToEven() {
		assertEquals(6, DicomUtils.oddPlus1(5));
		assertEquals(6, DicomUtils.oddPlus1(6));
	}

	@Test
	void onlyOneTrailingZeroIsCutFromAUid() {
		assertArrayEquals(new byte[] { '1', '.', '2', 0 }, DicomUtils.getCut00Byte(new byte[] { '1', '.', '2', 0, 0 }));
		assertEquals("1.2", DicomUtils.getStringFromUI(new byte[] { '1', '.', '2', 0 }));
	}

	@Test
	void theGreyHistogramCountsSignedBytesFromTheLowestValue() {
		Histogram histogram = DicomUtils.createGrayHistogram(new byte[] { -128, -128, 0, 127 }, true);
		assertEquals(2, histogram.getPixelCount(-128));
		assertEquals(1, histogram.getPixelCount(0));
		assertEquals(1, histogram.getPixelCount(127));
		assertEquals(127, histogram.getMaxPixelValue());
	}

	@Test
	void croppingUnsignedPixelsWithTheTopBitSetShiftsInZeros() {
		short[] words = { (short) 0x8010 };
		// 0x8010 must end as 0x0801, a right shift by four with zeros coming in; a sign-filling
		// shift would give 0xF801.
		DicomUtils.cropPixelData(words, 15, 12, false);
		assertEquals(0x0801, words[0]);
		byte[] bytes = { (byte) 0x80 };
		// The byte 0x80 must likewise become 0x40, not the 0xC0 that a sign-filling shift would
		// give.
		DicomUtils.cropPixelData(bytes, 7, 7, false);
		assertEquals(0x40, bytes[0]);
	}
}
