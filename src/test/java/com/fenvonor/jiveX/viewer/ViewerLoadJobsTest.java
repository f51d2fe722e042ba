/*
 * Tests that write DICOM slices, and once a DICOMDIR medium, into a JUnit temp folder and hand
 * them to the shared viewer from ViewerHarness.get through show. Each test then checks what came
 * of the load: the data model's image and series counts, the painted viewport, the load error
 * dialog, the thumbnail tree's rows, the active display after a drag, or the image list after an
 * image is inserted again. Conditions that only hold once loading finishes are polled with
 * ViewerHarness.waitFor. Swing state is read or changed inside SwingUtilities.invokeAndWait.
 */
package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DicomDirBuilder;
import com.fenvonor.dicomTk.dicomdir.DicomDirectory;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the viewer makes of the data handed to it: a DICOM medium shows the images its DICOMDIR references, a file
 * that is no DICOM gives the viewer's load error dialog, and the thumbnail tree lists the patient, study and series
 * loaded; a study dragged from the tree onto the viewer shows all its series.
 */
class ViewerLoadJobsTest {

	/**
	 * JUnit makes a new folder for each test, so each test's slices and DICOMDIR stay apart from
	 * other tests' files.
	 */
	@TempDir
	Path dir;

	@Test
	void aDicomdirMediumShowsTheImagesItsDicomdirReferences() throws Exception {
		// A medium as the DICOMDIR builder expects it: patient/study/series folders, image files without extension.
		File medium = dir.toFile();
		File series = new File(medium, "P1/ST1/SE1");
		assertTrue(series.mkdirs());
		for (int i = 1; i <= 3; i++) {
			File slice = ViewerHarness.slice(series, "CT", "1.2.826.0.1.78.1", i, 1);
			// renameTo reports failure by returning false; the assertion stops the test there
			// rather than building a DICOMDIR that lacks the image.
			assertTrue(slice.renameTo(new File(series, "IM" + i)));
		}
		DicomDirectory dicomDir = DicomDirectory.create();
		// The directory records are built from the folder tree and linked before the DICOMDIR is
		// stored at the medium's root.
		DicomDirBuilder.buildFromDirectory(dicomDir, medium.getPath());
		dicomDir.linkDirectoryRecords();
		dicomDir.storeAsFile(new File(medium, "DICOMDIR").getPath());

		ViewerHarness viewer = ViewerHarness.get();
		// The same medium is given twice, as its DICOMDIR file and as its folder, and both passes
		// must give 3 images in 1 series; the file name in the message tells which pass failed.
		for (File given : new File[] { new File(medium, "DICOMDIR"), medium }) {
			// The number passed equals the images the test expects to see loaded.
			viewer.show(3, given);
			assertEquals(3, viewer.bean.getDicomDataModel().getNumberOfImages(), given.getName());
			assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfSeries());
			assertTrue(viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.78.1") != null);
		}
		// Checked once after the loop, so this looks at what the folder pass painted.
		ViewerOpenFilesTest.assertCheckerboardShown(viewer.paintViewport());
	}

	@Test
	void aFolderHoldingAMediumShowsItsImagesWithoutExtensionButNotItsDicomdir() throws Exception {
		// the medium one folder below the folder given, so its files are gathered as a folder's are
		File medium = new File(dir.toFile(), "CD");
		File series = new File(medium, "P1/ST1/SE1");
		assertTrue(series.mkdirs());
		for (int i = 1; i <= 2; i++) {
			assertTrue(ViewerHarness.slice(series, "CT", "1.2.826.0.1.78.2", i, 1).renameTo(new File(series, "IM" + i)));
		}
		DicomDirectory dicomDir = DicomDirectory.create();
		DicomDirBuilder.buildFromDirectory(dicomDir, medium.getPath());
		dicomDir.linkDirectoryRecords();
		dicomDir.storeAsFile(new File(medium, "DICOMDIR").getPath());

		ViewerHarness viewer = ViewerHarness.get();
		// The temp folder is given rather than the medium, so the files are found by walking
		// folders; a count of 2 means the DICOMDIR file was not counted as an image.
		viewer.show(2, dir.toFile());
		// Polls for up to 20 s until no thread whose name starts with the loader prefix is alive;
		// the empty invokeAndWait then runs after events queued before it, so the counts are read
		// once the loaders' results have reached the model.
		ViewerHarness.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("JiveReviewInterfaceImageLoader")), 20000);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(2, viewer.bean.getDicomDataModel().getNumberOfImages());
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfSeries());
	}

	@Test
	void aFileThatIsNoDicomGivesTheViewersErrorDialog() throws Exception {
		File text = Files.writeString(dir.resolve("notes.txt"), "no image").toFile();
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(0, text);
		// A one-element array lets the lambda store the dialog it found, since a lambda can only
		// capture effectively final locals.
		JDialog[] shown = new JDialog[1];
		ViewerHarness.waitFor(() -> (shown[0] = errorDialog()) != null, 20000);
		try {
			// The dialog's text area holds the message; it is also passed as the failure text so a
			// wrong message is shown.
			String message = ViewerHarness.find(shown[0].getContentPane(), JTextArea.class).getText();
			assertTrue(message.contains("Can't decode data"), message);
			assertEquals(0, viewer.bean.getDicomDataModel().getNumberOfImages());
		} finally {
			// Disposing in finally keeps this dialog from being found by a later errorDialog
			// lookup, which scans every window.
			SwingUtilities.invokeAndWait(shown[0]::dispose);
		}
	}

	@Test
	void aSecondLoadErrorDisposesTheFirstErrorDialog() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(0, Files.writeString(dir.resolve("first.txt"), "no image").toFile());
		JDialog[] shown = new JDialog[2];
		ViewerHarness.waitFor(() -> (shown[0] = errorDialog()) != null, 20000);
		try {
			viewer.show(0, Files.writeString(dir.resolve("second.txt"), "no image").toFile());
			// errorDialog returns the first showing "Error" dialog it meets, so the wait also
			// requires a dialog other than the first; otherwise it could succeed at once on the
			// first one.
			ViewerHarness.waitFor(() -> (shown[1] = errorDialog()) != null && shown[1] != shown[0], 20000);
			// the first report's dialog is gone, not only hidden
			assertFalse(shown[0].isDisplayable());
		} finally {
			// A slot whose dialog was never found stays null and is skipped.
			for (JDialog dialog : shown) {
				if (dialog != null) {
					SwingUtilities.invokeAndWait(dialog::dispose);
				}
			}
		}
	}

	/** The load error dialog of ErrorDialogHandler, titled by its "error" text, if it shows. */
	private static JDialog errorDialog() {
		// Window.getWindows lists all windows the program created, hidden ones included; isShowing
		// leaves out those not on screen, and the first match in list order is returned.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && "Error".equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		// Null while no error dialog shows, so waitFor keeps polling.
		return null;
	}

	@Test
	void theThumbnailTreeListsThePatientStudyAndSeriesLoaded() throws Exception {
		File folder = dir.toFile();
		ViewerHarness.slice(folder, "CT", "1.2.826.0.1.79.1", 1, 1);
		ViewerHarness.slice(folder, "CT", "1.2.826.0.1.79.1", 2, 1);
		ViewerHarness.slice(folder, "MR", "1.2.826.0.1.79.2", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(3, folder);
		ThumbnailTreeView tree = showingTree(viewer.frame.getContentPane());
		// Four rows: the patient, its study and the two series that the three slices form (two CT
		// slices share one series UID).
		ViewerHarness.waitFor(() -> tree.getRowCount() == 4, 10000);
		SwingUtilities.invokeAndWait(() -> {
			Patient patient = (Patient) tree.getPathForRow(0).getLastPathComponent();
			assertTrue(patient.getName().contains("Doe"), patient.getName());
			assertTrue(tree.getPathForRow(1).getLastPathComponent() instanceof Study);
			String first = ((Series) tree.getPathForRow(2).getLastPathComponent()).getSeriesInstanceUID();
			String second = ((Series) tree.getPathForRow(3).getLastPathComponent()).getSeriesInstanceUID();
			// The test does not fix the order of the series rows, so the two UIDs are joined in
			// sorted order before comparing: if row 2 holds ...79.2 and row 3 ...79.1, the string
			// still reads "...79.1 ...79.2".
			assertEquals("1.2.826.0.1.79.1 1.2.826.0.1.79.2", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
		});
	}

	@Test
	void aStudyDraggedFromTheTreeOntoTheViewerShowsAllItsSeries() throws Exception {
		File folder = dir.toFile();
		ViewerHarness.slice(folder, "CT", "1.2.826.0.1.79.3", 1, 1);
		ViewerHarness.slice(folder, "CT", "1.2.826.0.1.79.3", 2, 1);
		ViewerHarness.slice(folder, "MR", "1.2.826.0.1.79.4", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(3, folder);
		ThumbnailTreeView tree = showingTree(viewer.frame.getContentPane());
		ViewerHarness.waitFor(() -> tree.getRowCount() == 4, 10000);
		ImageViewport viewport = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		Point[] at = new Point[2];
		SwingUtilities.invokeAndWait(() -> {
			// Row 1 is the study node; the press lands 4 px inside its right edge at mid-height,
			// e.g. a row at x 20, width 100, y 40, height 20 gives (116, 50).
			Rectangle row = tree.getRowBounds(1);
			at[0] = new Point(row.x + row.width - 4, row.y + row.height / 2);
			at[1] = new Point(viewport.getWidth() / 2, viewport.getHeight() / 2);
			// The drop point is the viewport's centre on screen, later turned into tree
			// coordinates for the release.
			SwingUtilities.convertPointToScreen(at[1], viewport);
		});
		// the pointer let go over the viewer: the study node pressed right of its handle, released there
		new Robot().mouseMove(at[1].x, at[1].y);
		SwingUtilities.invokeAndWait(() -> {
			Point release = new Point(at[1]);
			SwingUtilities.convertPointFromScreen(release, tree);
			// Only a press on the study row and a release over the viewport are dispatched to the
			// tree; the release point lies outside the tree's bounds, with its screen position
			// given as well.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					at[0].x, at[0].y, 1, false, MouseEvent.BUTTON1));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, release.x, release.y, at[1].x,
					at[1].y, 1, false, MouseEvent.BUTTON1));
		});
		// 3 is every image of the study: two CT slices and one MR slice from two series.
		assertEquals(3, viewer.bean.getMainAccessor().getViewerContext().getWorkspaceModel().getActiveDisplayModel()
				.getImageCollection().getNumberOfImages());
	}

	@Test
	void aReceivedImageTakesThePlaceOfTheListedImageOfItsSopInstanceUid() throws Exception {
		File slice = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.80.1", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, dir.toFile());
		ImageList list = viewer.bean.getMainAccessor().getImageList();
		// The map key is the series UID plus ".1", the instance number given to the slice.
		DicomImage listed = list.getImageMap().get("1.2.826.0.1.80.1.1");
		Series series = viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.80.1");
		// the same image received again from the server, as the review client hands it to the list
		DicomImage received = new DicomParser(new DicomObject(Files.readAllBytes(slice.toPath())), new CodecInformation(),
				new MemoryFlags()).getDicomImage();
		// The received image is inserted in place of the listed one on the event thread, as the
		// list is a Swing-side model.
		SwingUtilities.invokeAndWait(() -> list.insertImage(received, listed));
		assertSame(received, list.getImageMap().get("1.2.826.0.1.80.1.1"));
		// The same Series object must remain, still holding one image, which is now the received
		// image's DICOM information rather than a second entry.
		assertSame(series, viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.80.1"));
		assertEquals(1, series.getNumberOfDicomImages());
		assertSame(received.getImageStateModel().getDicomInformation(), series.getDicomImage(0));
	}

	/** The thumbnail tree of the workspace that shows on screen. */
	private static ThumbnailTreeView showingTree(Component component) {
		// isShowing picks the tree of the workspace on screen; the search is depth-first and
		// returns the first match.
		if (component instanceof ThumbnailTreeView && component.isShowing()) {
			return (ThumbnailTreeView) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				ThumbnailTreeView found = showingTree(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
