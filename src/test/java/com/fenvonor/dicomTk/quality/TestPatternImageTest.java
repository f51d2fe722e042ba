package com.fenvonor.dicomTk.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;

import org.junit.jupiter.api.Test;

class TestPatternImageTest {

	@Test
	void aWedgeTestPatternIsWrittenAsADicomImageAndReadBack() throws Exception {
		TestPatternImageSimple wedge = new TestPatternImageSimple(TestPatternImageSimple.TEST_PATTERN_TYPE.PATTERN_WEDGE,
				256, 8, 0, TestPatternImageDefaults.BIT_DEPTH.BIT_8);
		DicomObject read = new DicomObject(wedge.createPatternAsDicomObject().storeAsArray());
		ImageModule im = read.getImageModule();
		assertEquals(256, im.getImageWidth());
		assertEquals(8, im.getImageHeight());
		byte[] px = im.getPixelDataAsByteArray();
		// a ramp from black in the left column to white in the right one, the same in every row
		assertEquals(0, px[0] & 0xff);
		assertEquals(128, px[128] & 0xff);
		assertEquals(255, px[255] & 0xff);
		assertEquals(255, px[7 * 256 + 255] & 0xff);
	}

	@Test
	void anSmptePatternBelow1024PixelsIsRefused() {
		TestPatternImageSmpte smpte = new TestPatternImageSmpte(512, 512, 1, TestPatternImageDefaults.BIT_DEPTH.BIT_8);
		TestPatternNotProducibleException e = assertThrows(TestPatternNotProducibleException.class, smpte::createPatternAsDicomObject);
		assertTrue(e.getMessage().contains("TestPatternImageSmpte"), e.getMessage());
		assertTrue(e.getMessage().contains("512/512"), e.getMessage());
	}
}
