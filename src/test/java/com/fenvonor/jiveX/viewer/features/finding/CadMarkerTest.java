/*
 * Writes a one-slice CT file and a generated chest CAD SR that points at that slice, shows both in
 * the viewer harness, and runs the CAD marker command. The test reads marks from the annotation
 * graphics of the shown image's presentation state and compares the painted viewport pixel by
 * pixel before and after. The command toggles, so each test runs it twice to leave the markers
 * off, as the viewer was found. The rendering intent written into the SR decides whether the
 * finding becomes a graphic at all.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CAD marks of a chest CAD SR shown with the CT slice it refers to: the viewer's "show CAD markers" command
 * draws the SR's finding (a nodule's centre) on the slice at the SR's coordinates, and takes it off again.
 */
class CadMarkerTest {

	/**
	 * This value is used twice: in the SR dataset's SOP class element and again in the file
	 * wrapper that DicomTestData.file builds.
	 */
	private static final String CHEST_CAD_SR = "1.2.840.10008.5.1.4.1.1.88.65";

	@TempDir
	Path dir;

	@Test
	void showCadMarkersDrawsTheFindingAtTheSrCoordinates() throws Exception {
		// The SR refers to the image UID made of this series UID with ".1" appended, and the test
		// relies on the slice getting that UID.
		File slice = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.81.1", 1, 1);
		File sr = dir.resolve("cad.dcm").toFile();
		// The centre sits at column 40, row 20 with intent 111151, so this finding is expected to
		// be drawn.
		Files.write(sr.toPath(), chestCad("1.2.826.0.1.81.1.1", 40f, 20f, "111151"));
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, slice, sr);
		DicomImage image = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class).getImage();
		// The viewport is painted before the command runs, so a later paint can be compared with
		// the markers-off state.
		BufferedImage before = viewer.paintViewport();

		run("CMD_SHOW_CAD_MARKER");
		List<double[]> marks = marks(image);
		assertEquals(1, marks.size());
		assertArrayEquals(new double[] { 40, 20 }, marks.get(0), 0.5);
		// Any changed pixel is enough here; the mark's exact place is checked in the presentation
		// state above.
		assertNotEquals(0, differing(before, viewer.paintViewport()));

		// shown again as the viewer found it: the markers off
		run("CMD_SHOW_CAD_MARKER");
		// The second run must remove the graphic from the presentation state, not only from the
		// painting.
		assertEquals(0, marks(image).size());
	}

	/** A finding whose rendering intent is "not for presentation" is not drawn. */
	@Test
	void findingNotForPresentationIsNotDrawn() throws Exception {
		File slice = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.81.1", 1, 1);
		File sr = dir.resolve("cad.dcm").toFile();
		Files.write(sr.toPath(), chestCad("1.2.826.0.1.81.1.1", 40f, 20f, "111152"));
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, slice, sr);
		DicomImage image = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class).getImage();
		run("CMD_SHOW_CAD_MARKER");
		assertEquals(0, marks(image).size());
		// The command runs a second time although nothing was drawn, which turns the toggle back
		// off for later tests.
		run("CMD_SHOW_CAD_MARKER");
	}

	private static void run(String command) throws Exception {
		// The action runs on the event thread, and the caller waits for it to finish.
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS)
				.getAction(command).actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, command)));
		// The empty task runs only after any work the action itself posted to the event queue, so
		// that work is done when run returns.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The points of the graphics in the image's presentation state. */
	private static List<double[]> marks(DicomImage image) {
		List<double[]> points = new ArrayList<>();
		// Annotation sets without graphics are skipped; each graphic adds the one array from
		// getPoints2, which the first test expects to be {column, row}.
		image.getImageState().getInternalState().annotationStream().forEachOrdered(set -> {
			if (set.getGraphics() != null) {
				for (AbstractGraphicObject graphic : set.getGraphics()) {
					points.add(graphic.getPoints2());
				}
			}
		});
		return points;
	}

	private static int differing(BufferedImage a, BufferedImage b) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				// The loop counts every pixel whose packed ARGB differs; it indexes b with a's
				// bounds, so both images must be the same size.
				n += a.getRGB(x, y) != b.getRGB(x, y) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * A chest CAD SR (TID 4100) with one single image finding, a nodule whose centre is a point on the image, of the
	 * given rendering intent (111151: presentation optional, 111152: not for presentation).
	 */
	private static byte[] chestCad(String imageUid, float column, float row, String renderingIntent) {
		// The point is two little-endian floats, column first and then row, matching the explicit
		// little-endian file written at the end.
		byte[] point = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(column).putFloat(row).array();
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", CHEST_CAD_SR)
				.string(0x0008, 0x0018, "UI", "1.2.826.0.1.81.2.1")
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", "SR")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.81.2")
				.string(0x0020, 0x0013, "IS", "1")
				.string(0x0040, 0xA040, "CS", "CONTAINER");
		code(d, 0xA043, "112000", "DCM", "Chest CAD Report");
		d.string(0x0040, 0xA050, "CS", "SEPARATE")
				.startSequence(0x0040, 0xA504).startItem()
				.string(0x0008, 0x0105, "CS", "DCMR").string(0x0040, 0xDB00, "CS", "4100")
				.endItem().endSequence()
				.string(0x0040, 0xA491, "CS", "COMPLETE")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "CODE");
		code(d, 0xA043, "111017", "DCM", "CAD Processing and Findings Summary");
		code(d, 0xA168, "111242", "DCM", "All algorithms succeeded; with findings");
		// This content sequence under the summary holds the single finding.
		d.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS").string(0x0040, 0xA040, "CS", "CODE");
		code(d, 0xA043, "111059", "DCM", "Single Image Finding");
		code(d, 0xA168, "M-03010", "SRT", "Nodule");
		// The finding's children are the rendering intent item followed by the centre as a POINT
		// coordinate item.
		d.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "HAS PROPERTIES").string(0x0040, 0xA040, "CS", "CODE");
		code(d, 0xA043, "111056", "DCM", "Rendering Intent");
		// Any intent other than 111152 is given the "Presentation Optional" meaning.
		code(d, 0xA168, renderingIntent, "DCM", "111152".equals(renderingIntent) ? "Not for Presentation" : "Presentation Optional");
		// This closes the intent item and opens the coordinate item as its sibling in the same
		// sequence.
		d.endItem().startItem()
				.string(0x0040, 0xA010, "CS", "HAS PROPERTIES").string(0x0040, 0xA040, "CS", "SCOORD");
		code(d, 0xA043, "111010", "DCM", "Center");
		// The five end pairs close, from the innermost out: the image reference, the coordinate's
		// content, the finding's children, the summary's children and the root content.
		d.string(0x0070, 0x0023, "CS", "POINT").element(0x0070, 0x0022, "FL", point)
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "SELECTED FROM").string(0x0040, 0xA040, "CS", "IMAGE")
				.startSequence(0x0008, 0x1199).startItem()
				.string(0x0008, 0x1150, "UI", "1.2.840.10008.5.1.4.1.1.2").string(0x0008, 0x1155, "UI", imageUid)
				.endItem().endSequence()
				.endItem().endSequence()
				.endItem().endSequence()
				.endItem().endSequence()
				.endItem().endSequence();
		return DicomTestData.file(CHEST_CAD_SR, "1.2.826.0.1.81.2.1", DicomTestData.EXPLICIT_LE, d.bytes());
	}

	private static void code(DicomTestData d, int element, String value, String scheme, String meaning) {
		// Each coded entry is a one-item sequence that holds the code value, its scheme and its
		// meaning.
		d.startSequence(0x0040, element).startItem()
				.string(0x0008, 0x0100, "SH", value).string(0x0008, 0x0102, "SH", scheme)
				.string(0x0008, 0x0104, "LO", meaning)
				.endItem().endSequence();
	}
}
