/*
 * Renders small synthetic images through the full viewer pipeline and checks the output grey or
 * colour values. The CT images encode a horizontal ramp, so each column has a known Hounsfield
 * value and an expected grey under the 76/400 window preset. MONOCHROME1 must come out as the
 * inverse of MONOCHROME2. A palette-colour image checks that 16-bit pixel indices are looked up in
 * 8-bit red entries.
 */
package com.fenvonor.dicomTk.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * A 16-bit CT image (rescale -1024, window preset 76/400) loaded and rendered through the image model:
 * DicomObject -> PtolemaeusDecoderFacade -> DicomInformation -> ImageStateModel -> DicomImage -> visible image
 * state -> BufferedImage.
 */
class DicomImageRenderTest {

	/**
	 * Both sides are 16, so a column index of up to 15 fits the ramps and the palette indices
	 * below.
	 */
	static final int W = 16, H = 16;

	/** Stored value of column x is 400 + 100 x, so Hounsfield value -624 + 100 x. */
	static DicomObject ct16(String photometric) throws Exception {
		// Two bytes per pixel, stored low byte first, to match explicit VR little endian.
		byte[] px = new byte[W * H * 2];
		for (int i = 0; i < W * H; i++) {
			// Stored values run from 400 to 1900 across the columns, which fits in the 12 stored
			// bits (at most 4095).
			int v = (i % W) * 100 + 400;
			px[2 * i] = (byte) v;
			px[2 * i + 1] = (byte) (v >> 8);
		}
		// Bits allocated 16, bits stored 12, high bit 11, unsigned. Window center 76 and width 400
		// are the first preset; the rescale is slope 1 and intercept -1024.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", "1.2.840.10008.5.1.4.1.1.2")
				.string(0x0008, 0x0018, "UI", "1.2.3.4.77")
				.string(0x0008, 0x0060, "CS", "CT")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.string(0x0020, 0x000E, "UI", "1.2.3.2")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", photometric)
				.us(0x0028, 0x0010, H)
				.us(0x0028, 0x0011, W)
				.us(0x0028, 0x0100, 16)
				.us(0x0028, 0x0101, 12)
				.us(0x0028, 0x0102, 11)
				.us(0x0028, 0x0103, 0)
				.string(0x0028, 0x1050, "DS", "76")
				.string(0x0028, 0x1051, "DS", "400")
				.string(0x0028, 0x1052, "DS", "-1024")
				.string(0x0028, 0x1053, "DS", "1")
				.element(0x7FE0, 0x0010, "OW", px);
		// The data set is wrapped in a file meta header with the CT Image Storage SOP class and
		// explicit VR little endian.
		return new DicomObject(DicomTestData.file("1.2.840.10008.5.1.4.1.1.2", "1.2.3.4.77", DicomTestData.EXPLICIT_LE, d.bytes()));
	}

	/** Loads the object as the viewer does (its first window preset applies) and renders it at its own size. */
	static BufferedImage render(DicomObject o) throws Exception {
		DicomInformation info = new PtolemaeusDecoderFacade(o, new CodecInformation(), new DataRequestInformation()).getDicomInformation();
		ImageStateModel model = info.getOriginalImageStateModel();
		DicomImage image = model.getDicomImage();
		// The visible state is created at the image's own size, so each output pixel maps to
		// exactly one source pixel.
		image.createVisibleImageState(new Dimension(W, H));
		return image.getVisibleImageState().getDicomBufferedImage();
	}

	@Test
	void windowAndRescaleGiveTheGreyOfEachPixel() throws Exception {
		BufferedImage img = render(ct16("MONOCHROME2"));
		assertEquals(W, img.getWidth());
		// window 76/400 spans -124..275 HU: below is black, above white, linear between
		assertEquals(0, img.getRGB(5, 3) & 0xff);    // -124 HU
		// -24 HU lies 100 HU into the 400-wide window, a quarter of the way, so its grey is a
		// quarter of 255, truncated to 63.
		assertEquals(63, img.getRGB(6, 3) & 0xff);   // -24 HU
		assertEquals(127, img.getRGB(7, 3) & 0xff);  // 76 HU, the centre
		// 176 HU lies three quarters of the way in, so its grey is about 191.
		assertEquals(191, img.getRGB(8, 3) & 0xff);  // 176 HU
		assertEquals(255, img.getRGB(10, 3) & 0xff); // 376 HU
	}

	@Test
	void monochrome1IsShownInverted() throws Exception {
		BufferedImage img = render(ct16("MONOCHROME1"));
		assertEquals(255, img.getRGB(5, 3) & 0xff);
		// MONOCHROME1 inverts the grey: 255 - 127 gives 128 at the window centre.
		assertEquals(128, img.getRGB(7, 3) & 0xff);
		assertEquals(0, img.getRGB(10, 3) & 0xff);
	}

	@Test
	void paletteWithEightBitEntriesGivesItsColoursForSixteenBitIndices() throws Exception {
		// Each pixel gets the index 16 times its column, from 0 to 240, in the low byte only; the
		// high byte stays 0.
		byte[] px = new byte[W * H * 2], red = new byte[512], zero = new byte[512];
		for (int i = 0; i < W * H; i++) {
			px[2 * i] = (byte) ((i % W) * 16);
		}
		for (int i = 0; i < 256; i++) {
			// Each red entry is a 16-bit word holding the value i in its low byte, so entry i is
			// i.
			red[2 * i] = (byte) i;
		}
		byte[] descriptor = { 0, 1, 0, 0, 8, 0 }; // 256 entries from 0, 8 bits each
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", "1.2.840.10008.5.1.4.1.1.7")
				.string(0x0008, 0x0018, "UI", "1.2.3.4.78")
				.string(0x0008, 0x0060, "CS", "OT")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.string(0x0020, 0x000E, "UI", "1.2.3.2")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "PALETTE COLOR")
				.us(0x0028, 0x0010, H)
				.us(0x0028, 0x0011, W)
				.us(0x0028, 0x0100, 16)
				.us(0x0028, 0x0101, 16)
				.us(0x0028, 0x0102, 15)
				.us(0x0028, 0x0103, 0)
				.element(0x0028, 0x1101, "US", descriptor)
				.element(0x0028, 0x1102, "US", descriptor)
				.element(0x0028, 0x1103, "US", descriptor)
				.element(0x0028, 0x1201, "OW", red)
				.element(0x0028, 0x1202, "OW", zero)
				.element(0x0028, 0x1203, "OW", zero)
				.element(0x7FE0, 0x0010, "OW", px);
		// Green and blue are all zero, so the red channel alone carries the result.
		BufferedImage img = render(new DicomObject(DicomTestData.file("1.2.840.10008.5.1.4.1.1.7", "1.2.3.4.78", DicomTestData.EXPLICIT_LE, d.bytes())));
		// index 16 x maps to the 8-bit red entry 16 x
		assertEquals(160, img.getRGB(10, 3) >> 16 & 0xff);
		// Column 15 has index 240, which gives red 240.
		assertEquals(240, img.getRGB(15, 3) >> 16 & 0xff);
	}
}
