/*
 * Builds small CT data sets in memory, loads them as image frames and checks the grey level the
 * display table gives for chosen stored values, along with the default window, the VOI table and
 * the modality table. The ct builders vary photometric interpretation, window, padding value and
 * an optional VOI LUT; applyVoiLut fills the frame's table and grey reads it back.
 */
package com.fenvonor.dicomTk.imaging.lut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;

import org.junit.jupiter.api.Test;

/**
 * The display table of an image frame: stored value -> rescale -> window -> inversion -> grey.
 */
class ImageFrameTest {

	/** 16x1 CT row, stored 400 + 100 x (rescale -1024: -624 + 100 x HU). */
	static DicomObject ct(String photometric, boolean window, Integer padding) throws Exception {
		return ct(photometric, window, padding, false);
	}

	/** With voi: a VOI LUT of 4 entries from 0 HU: 0, 1000, 2000, 4095 (12 bit). */
	static DicomObject ct(String photometric, boolean window, Integer padding, boolean voi) throws Exception {
		// Each stored value is written low byte first, then high byte, matching the explicit
		// little-endian transfer syntax the file is built with.
		byte[] px = new byte[32];
		for (int x = 0; x < 16; x++) {
			int v = 400 + 100 * x;
			px[2 * x] = (byte) v;
			px[2 * x + 1] = (byte) (v >> 8);
		}
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", "1.2.840.10008.5.1.4.1.1.2")
				.string(0x0008, 0x0018, "UI", "1.2.3.4.78")
				.string(0x0008, 0x0060, "CS", "CT")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", photometric.replace(" INVERSE", ""))
				.us(0x0028, 0x0010, 1)
				.us(0x0028, 0x0011, 16)
				.us(0x0028, 0x0100, 16)
				.us(0x0028, 0x0101, 12)
				.us(0x0028, 0x0102, 11)
				.us(0x0028, 0x0103, 0);
		if (padding != null)
			d.us(0x0028, 0x0120, padding);
		if (window)
			d.string(0x0028, 0x1050, "DS", "76").string(0x0028, 0x1051, "DS", "400");
		// Rescale intercept -1024 with slope 1 turns stored 900 into -124 HU.
		d.string(0x0028, 0x1052, "DS", "-1024").string(0x0028, 0x1053, "DS", "1");
		if (voi)
			d.startSequence(0x0028, 0x3010).startItem()
					.element(0x0028, 0x3002, "US", new byte[] { 4, 0, 0, 0, 12, 0 })
					.element(0x0028, 0x3006, "US", new byte[] { 0, 0, (byte) 0xe8, 3, (byte) 0xd0, 7, (byte) 0xff, 0x0f })
					.endItem().endSequence();
		// The inversion is written as the (2050,0020) element holding INVERSE, while " INVERSE"
		// was stripped from the photometric interpretation above, so "MONOCHROME2 INVERSE" becomes
		// MONOCHROME2 plus this element.
		if (photometric.endsWith("INVERSE"))
			d.string(0x2050, 0x0020, "CS", "INVERSE");
		d.element(0x7FE0, 0x0010, "OW", px);
		return new DicomObject(DicomTestData.file("1.2.840.10008.5.1.4.1.1.2", "1.2.3.4.78", DicomTestData.EXPLICIT_LE, d.bytes()));
	}

	private static int grey(ImageFrame frame, int stored) {
		// The frame's table is indexed from the padding value, so the stored value is shifted by
		// it; the byte is masked to read 0..255.
		return frame.getSourcePixels()[stored - frame.getPaddingValue()] & 0xff;
	}

	@Test
	void rescaleAndWindowGiveTheGreyOfEachStoredValue() throws Exception {
		ImageFrame frame = new ImageFrame(ct("MONOCHROME2", true, null));
		assertTrue(WindowLevelApplier.applyVoiLut(frame));
		// window 76/400 spans -124..275 HU
		assertEquals(0, grey(frame, 900));    // -124 HU
		// The expected greys follow a 255-step ramp over the 400 HU window, truncated: -24 HU lies
		// 100 above the lower edge, 255*100/400 = 63.75, giving 63.
		assertEquals(63, grey(frame, 1000));  // -24 HU
		assertEquals(127, grey(frame, 1100)); // 76 HU, the centre
		assertEquals(191, grey(frame, 1200)); // 176 HU
		assertEquals(255, grey(frame, 1400)); // 376 HU
	}

	@Test
	void monochrome1IsInvertedButPaddingStaysBlack() throws Exception {
		ImageFrame frame = new ImageFrame(ct("MONOCHROME1", true, 400));
		assertTrue(WindowLevelApplier.applyVoiLut(frame));
		// MONOCHROME1 inverts the ramp, so the centre gives 255 - 127 = 128; stored 500 (-524 HU)
		// lies below the window and turns white.
		assertEquals(255, grey(frame, 900));
		assertEquals(128, grey(frame, 1100));
		assertEquals(0, grey(frame, 1400));
		assertEquals(0, grey(frame, 400));    // the padding value
		assertEquals(255, grey(frame, 500));
	}

	@Test
	void withoutAWindowTheWholeRescaledRangeIsShown() throws Exception {
		ImageFrame frame = new ImageFrame(ct("MONOCHROME2", false, null));
		// stored 400..1900 -> -624..876 HU
		assertEquals(126.5, frame.getWindow().getCenter(), 1e-9);
		// With no window given, the window covers the full rescaled range: width 876 - (-624) + 1
		// = 1501 and centre -624 + 1501/2 = 126.5.
		assertEquals(1501, frame.getWindow().getWidth(), 1e-9);
		assertTrue(WindowLevelApplier.applyVoiLut(frame));
		assertEquals(0, grey(frame, 400));
		assertEquals(255, grey(frame, 1900));
	}

	@Test
	void aVoiLutMapsTheRescaledValuesThroughItsTable() throws Exception {
		ImageFrame frame = new ImageFrame(ct("MONOCHROME2", false, null, true));
		assertTrue(frame.hasVoiLut());
		assertTrue(WindowLevelApplier.applyVoiLut(frame));
		assertEquals(0, grey(frame, 500));    // below the first mapped value: first entry
		assertEquals(0, grey(frame, 1024));   // 0 HU
		// Stored 1025 is 1 HU and reads the second table entry; 1000 scaled to 8 bits is
		// 1000*255/4095 = 62.3, truncated to 62.
		assertEquals(62, grey(frame, 1025));  // 1000 of 4095
		assertEquals(124, grey(frame, 1026)); // 2000 of 4095
		assertEquals(255, grey(frame, 1027)); // 4095
		assertEquals(255, grey(frame, 1900)); // past the table: last entry
	}

	@Test
	void aModalityLutOf65536EntriesKeepsAllItsEntries() throws Exception {
		// the descriptor gives 65536 entries as 0; entry i holds i / 2
		byte[] lut = new byte[2 * 65536];
		for (int i = 0; i < 65536; i++) {
			lut[2 * i] = (byte) (i / 2);
			lut[2 * i + 1] = (byte) (i / 2 >> 8);
		}
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", "1.2.840.10008.5.1.4.1.1.2")
				.string(0x0008, 0x0018, "UI", "1.2.3.4.79")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, 1)
				.us(0x0028, 0x0011, 1)
				.us(0x0028, 0x0100, 16)
				.us(0x0028, 0x0101, 16)
				.us(0x0028, 0x0102, 15)
				.us(0x0028, 0x0103, 0)
				.startSequence(0x0028, 0x3000).startItem()
				.element(0x0028, 0x3002, "US", new byte[] { 0, 0, 0, 0, 16, 0 })
				.element(0x0028, 0x3006, "OW", lut)
				.endItem().endSequence()
				.element(0x7FE0, 0x0010, "OW", new byte[] { (byte) 0xe8, 3 });
		ImageFrame frame = new ImageFrame(new DicomObject(DicomTestData.file("1.2.840.10008.5.1.4.1.1.2", "1.2.3.4.79",
				DicomTestData.EXPLICIT_LE, d.bytes())));
		// All 65536 entries must be kept even though the descriptor's count field holds 0; input
		// 1000 reads entry 1000, which holds 500.
		assertEquals(65536, frame.getModalityLut().getTable().length);
		assertEquals(500, frame.getModalityLut().mapInt(1000));
	}

	@Test
	void presentationShapeInverseInvertsMonochrome2() throws Exception {
		ImageFrame frame = new ImageFrame(ct("MONOCHROME2 INVERSE", true, null));
		assertTrue(WindowLevelApplier.applyVoiLut(frame));
		// The presentation LUT shape inverts a MONOCHROME2 frame the way MONOCHROME1 is inverted:
		// the bottom of the window turns white.
		assertEquals(255, grey(frame, 900));
		assertEquals(0, grey(frame, 1400));
	}

	@Test
	void aModalityTableEndingAbove32767MapsItsInputs() {
		int[] table = new int[4096];
		for (int i = 0; i < table.length; i++)
			table[i] = 2 * i;
		ModalityLut lut = new ModalityLut(table, 30000); // inputs 30000..34095
		// The table's last input, 34095, exceeds the signed 16-bit range; 30005 reads entry 5,
		// which holds 10, through both the int and the double mapping.
		assertEquals(10, lut.mapInt(30005));
		assertEquals(10.0, lut.mapDouble(30005), 0);
	}
}
