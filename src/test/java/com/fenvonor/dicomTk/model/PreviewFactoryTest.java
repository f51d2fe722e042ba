package com.fenvonor.dicomTk.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.memory.DataRequestInformation;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class PreviewFactoryTest {

	/** 32x32 CT image, stored 400 + 50 x in column x (rescale -1024), window preset 76/400. */
	static DicomObject ct() throws Exception {
		int n = 32;
		byte[] px = new byte[n * n * 2];
		for (int i = 0; i < n * n; i++) {
			int v = 400 + 50 * (i % n);
			px[2 * i] = (byte) v;
			px[2 * i + 1] = (byte) (v >> 8);
		}
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", "1.2.840.10008.5.1.4.1.1.2")
				.string(0x0008, 0x0018, "UI", "1.2.3.4.79")
				.string(0x0008, 0x0060, "CS", "CT")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, n)
				.us(0x0028, 0x0011, n)
				.us(0x0028, 0x0100, 16)
				.us(0x0028, 0x0101, 12)
				.us(0x0028, 0x0102, 11)
				.us(0x0028, 0x0103, 0)
				.string(0x0028, 0x1050, "DS", "76")
				.string(0x0028, 0x1051, "DS", "400")
				.string(0x0028, 0x1052, "DS", "-1024")
				.string(0x0028, 0x1053, "DS", "1")
				.element(0x7FE0, 0x0010, "OW", px);
		return new DicomObject(DicomTestData.file("1.2.840.10008.5.1.4.1.1.2", "1.2.3.4.79", DicomTestData.EXPLICIT_LE, d.bytes()));
	}

	@Test
	void thePreviewIsRenderedWithTheFirstWindowPreset() throws Exception {
		DicomInformation info = new PtolemaeusDecoderFacade(ct(), new CodecInformation(), new DataRequestInformation()).getDicomInformation();
		DicomPreview preview = PreviewFactory.createDicomPreview(info, 16);
		assertNotNull(preview);
		BufferedImage img = (BufferedImage) preview.image;
		assertEquals(16, img.getWidth());
		assertEquals(16, img.getHeight());
		// half size: preview column x shows image column 2x + 1, -574 + 100 x HU; window -124..275 HU
		assertEquals(0, img.getRGB(4, 8) & 0xff);
		assertEquals(31, img.getRGB(5, 8) & 0xff);
		assertEquals(95, img.getRGB(6, 8) & 0xff);
		assertEquals(159, img.getRGB(7, 8) & 0xff);
		assertEquals(255, img.getRGB(9, 8) & 0xff);
	}
}
