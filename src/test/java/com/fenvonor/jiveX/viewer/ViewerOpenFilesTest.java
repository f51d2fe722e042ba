package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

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
		File a = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.1", 1, 1);
		File b = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.1", 2, 1);
		Files.writeString(dir.resolve("notes.txt"), "no image");
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, a, b);
		assertEquals(2, viewer.bean.getDicomDataModel().getNumberOfImages());
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfSeries());
		assertCheckerboardShown(viewer.paintViewport());
	}
}
