package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.fenvonor.dicomTk.DicomTestData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DICOM viewer's file jobs: a folder, or several single files, handed to the viewer as its start hands them
 * (ExtendedViewerBean.showFiles) are loaded into its patient/study/series model and the first series is shown.
 */
class ViewerOpenFilesTest {

	@TempDir
	Path dir;

	/** Dark and bright blocks of the checkerboard are both painted into the viewport. */
	static void assertCheckerboardShown(BufferedImage shown) {
		int dark = 0, bright = 0;
		for (int y = 0; y < shown.getHeight(); y += 4) {
			for (int x = 0; x < shown.getWidth(); x += 4) {
				int grey = shown.getRGB(x, y) & 0xff;
				if (grey > 30 && grey < 110) {
					dark++;
				} else if (grey > 180) {
					bright++;
				}
			}
		}
		assertTrue(dark > 100 && bright > 100, "dark " + dark + ", bright " + bright);
	}

	@Test
	void aFolderShowsItsPatientStudyAndSeries() throws Exception {
		File folder = dir.toFile();
		for (int i = 1; i <= 3; i++) {
			ViewerHarness.slice(folder, "CT", "1.2.826.0.1.77.1", i, 1);
		}
		ViewerHarness.slice(folder, "MR", "1.2.826.0.1.77.2", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(4, folder);
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfPatients());
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfStudies());
		assertEquals(2, viewer.bean.getDicomDataModel().getNumberOfSeries());
		assertCheckerboardShown(viewer.paintViewport());
	}

	@Test
	void singleFilesAreAllLoaded() throws Exception {
		File first = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.1", 1, 1);
		File second = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.1", 2, 1);
		Files.writeString(dir.resolve("notes.txt"), "no image");
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, first, second);
		assertEquals(2, viewer.bean.getDicomDataModel().getNumberOfImages());
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfSeries());
		assertCheckerboardShown(viewer.paintViewport());
	}

	/**
	 * A CT slice without study description, study date and series description (the fields of the tree's study
	 * node text: no label rows) is loaded, its study node built and the image shown.
	 */
	@Test
	void aSliceWithoutStudyTextIsShown() throws Exception {
		byte[] px = new byte[64 * 64 * 2];
		for (int i = 0; i < 64 * 64; i++) {
			int v = (i % 64 / 8 + i / 64 / 8) % 2 == 0 ? 200 : 1200;
			px[2 * i] = (byte) v;
			px[2 * i + 1] = (byte) (v >> 8);
		}
		String ct = "1.2.840.10008.5.1.4.1.1.2", sop = "1.2.826.0.1.78.1.1";
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", ct).string(0x0008, 0x0018, "UI", sop)
				.string(0x0008, 0x0060, "CS", "CT").string(0x0010, 0x0010, "PN", "Roe^Ann")
				.string(0x0010, 0x0020, "LO", "PID43").string(0x0020, 0x000D, "UI", "1.2.826.0.1.78")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.78.1").string(0x0020, 0x0013, "IS", "1")
				.us(0x0028, 0x0002, 1).string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, 64).us(0x0028, 0x0011, 64).string(0x0028, 0x0030, "DS", "1\\1")
				.us(0x0028, 0x0100, 16).us(0x0028, 0x0101, 12).us(0x0028, 0x0102, 11).us(0x0028, 0x0103, 0)
				.string(0x0028, 0x1050, "DS", "600").string(0x0028, 0x1051, "DS", "1600")
				.element(0x7FE0, 0x0010, "OW", px);
		File file = dir.resolve(sop + ".dcm").toFile();
		Files.write(file.toPath(), DicomTestData.file(ct, sop, DicomTestData.EXPLICIT_LE, d.bytes()));
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, file);
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfSeries());
		assertCheckerboardShown(viewer.paintViewport());
	}
}
