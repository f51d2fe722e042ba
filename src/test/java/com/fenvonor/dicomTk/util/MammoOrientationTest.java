/*
 * Builds a small DICOM file whose view code carries an axillary-tail modifier, reads it back as a
 * DicomObject, and checks that MammoOrientation turns it into a three-letter label whose side
 * parseViewCode still reads as right.
 */
package com.fenvonor.dicomTk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.model.MammographyAttributes;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MammoOrientationTest {

	@Test
	void anAxillaryTailViewKeepsItsSide(@TempDir Path dir) throws Exception {
		// Image laterality R, a view code of medio-lateral oblique, and inside it a view modifier
		// sequence with the axillary-tail code; the modifier is what has to reach the label.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.9.1")
				.string(0x0020, 0x0062, "CS", "R")
				.startSequence(0x0054, 0x0220).startItem()
				.string(0x0008, 0x0100, "SH", "R-10226")
				.string(0x0008, 0x0102, "SH", "SRT")
				.string(0x0008, 0x0104, "LO", "medio-lateral oblique")
				.startSequence(0x0054, 0x0222).startItem()
				.string(0x0008, 0x0100, "SH", "R-102D1")
				.string(0x0008, 0x0102, "SH", "SRT")
				.string(0x0008, 0x0104, "LO", "Axillary Tail (MLO)")
				.endItem().endSequence()
				.endItem().endSequence();
		Path file = dir.resolve("rat.dcm");
		// The data set is wrapped in a file meta header with explicit VR little endian, so that
		// DicomObject can open the file from disk.
		Files.write(file, DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.9.1", DicomTestData.EXPLICIT_LE, d.bytes()));
		DicomObject image = new DicomObject(file.toString());

		// An empty MammographyAttributes is passed, so the label can only come from the attributes
		// in the file.
		String label = MammoOrientation.buildViewCode(image, new MammographyAttributes());

		assertEquals("RAT", label);
		assertEquals("RIGHT", MammoOrientation.parseViewCode(label).getLaterality());
	}
}
