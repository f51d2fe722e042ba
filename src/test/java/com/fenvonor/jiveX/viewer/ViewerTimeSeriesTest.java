package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.viewingsection.core.ViewingSectionActions;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Time series: three acquisitions of one slice position at different times (a contrast bolus in a region of the
 * image) become the time points of a time series by the viewport's time-series command, and a horizontal drag with the
 * right button steps through them, showing the region's intensity rise and wash out.
 */
class ViewerTimeSeriesTest {

	/** The stored values of the image's centre region at the three acquisition times. */
	private static final int[] REGION = { 300, 1300, 800 };

	@TempDir
	Path dir;

	private static ImageViewport viewport(ViewerHarness viewer) {
		return ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
	}

	private static DicomImage shown(ViewerHarness viewer) throws Exception {
		DicomImage[] image = new DicomImage[1];
		SwingUtilities.invokeAndWait(() -> image[0] = viewport(viewer).getImage());
		return image[0];
	}

	/** The grey painted at the middle of the viewport, the centre of the region. */
	private static int region(ViewerHarness viewer) throws Exception {
		BufferedImage painted = viewer.paintViewport();
		return painted.getRGB(painted.getWidth() / 2, painted.getHeight() / 2) & 0xff;
	}

	private static void mouse(ViewerHarness viewer, int id, int x, int modifiers, int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> viewport(viewer).dispatchEvent(new MouseEvent(viewport(viewer), id,
				System.currentTimeMillis(), modifiers, x, 200, 1, false, button)));
	}

	/** A drag with the right button from x = 300 to the given steps of 60 pixels (left if negative). */
	private static void rightDrag(ViewerHarness viewer, int... steps) throws Exception {
		mouse(viewer, MouseEvent.MOUSE_PRESSED, 300, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		for (int step : steps) {
			mouse(viewer, MouseEvent.MOUSE_DRAGGED, 300 + 60 * step, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
		}
		mouse(viewer, MouseEvent.MOUSE_RELEASED, 300 + 60 * steps[steps.length - 1], 0, MouseEvent.BUTTON3);
	}

	/** The command as the active section of this viewer registers it (each new section's actions take it over). */
	private static void timeSeriesCommand(ViewerHarness viewer) throws Exception {
		SwingUtilities.invokeAndWait(() -> new ViewingSectionActions(
				viewer.bean.getModelAccessor().getWorkspaceModel().getActiveDisplayModel()));
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS)
				.getAction("CMD_CREATE_TIME_SERIES")
				.actionPerformed(new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, "CMD_CREATE_TIME_SERIES")));
	}

	@Test
	void aRightDragStepsThroughTheTimePointsOfOnePosition() throws Exception {
		for (int t = 0; t < 3; t++) {
			int value = REGION[t];
			String time = "1200" + (10 + 20 * t);
			String position = String.valueOf(t + 1);
			// each acquisition its own series, all of slice 1 (one position), 20 s apart
			ViewerHarness.slice(dir.toFile(), "MR", "1.2.826.0.1.80." + (t + 1), 1, 1,
					(x, y, f) -> x >= 24 && x < 40 && y >= 24 && y < 40 ? value : 100,
					d -> d.string(0x0008, 0x0022, "DA", "20261201").string(0x0008, 0x0032, "TM", time)
							.string(0x0020, 0x0100, "IS", position));
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(3, dir.toFile());
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			mouse(viewer, id, 300, 0, MouseEvent.BUTTON1);
		}
		timeSeriesCommand(viewer);
		TimeSeriesManager manager = TimeSeriesManager.getInstance();
		assertEquals(3, manager.getTimePointCount(shown(viewer)));

		// back to the first time point, then forward one time point per 60 pixels
		rightDrag(viewer, -1, -2);
		assertEquals(0, manager.getTimePointIndex(shown(viewer)));
		int[] curve = new int[3];
		curve[0] = region(viewer);
		rightDrag(viewer, 1, 2);
		assertEquals(2, manager.getTimePointIndex(shown(viewer)));
		curve[2] = region(viewer);
		rightDrag(viewer, -1);
		assertEquals("1.2.826.0.1.80.2", shown(viewer).getSeriesInstanceUid());
		curve[1] = region(viewer);
		// the region's intensity over time: the rise to the peak at the second acquisition, the wash-out after it
		assertTrue(curve[0] < curve[2] && curve[2] < curve[1], Arrays.toString(curve));

		// the command again takes the time series off the image
		timeSeriesCommand(viewer);
		assertFalse(manager.isLoaded(shown(viewer)));
	}

	@Test
	void slicesOfOneTimeAtOtherPositionsMakeNoTimeSeries() throws Exception {
		for (int i = 1; i <= 3; i++) {
			ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.80.9", i, 1);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(3, dir.toFile());
		timeSeriesCommand(viewer);
		assertFalse(TimeSeriesManager.getInstance().isLoaded(shown(viewer)));
	}
}
