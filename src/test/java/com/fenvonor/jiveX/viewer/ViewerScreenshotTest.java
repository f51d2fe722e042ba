package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesGenerator;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's screenshot command: its check box (as the image's context menu makes it from the function panel
 * actions) switches the screenshot tool on, and a click on the shown image takes a screenshot of it; the image's
 * context menu offers export while the tool is on and after it is switched off.
 */
class ViewerScreenshotTest {

	@TempDir
	Path dir;

	@Test
	void aClickInScreenshotModeCapturesTheShownImage() throws Exception {
		File ct = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.61", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ct);
		ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		JCheckBoxMenuItem screenshot = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL)
				.getCheckBoxItem("CMD_SCREENSHOT");
		SwingUtilities.invokeAndWait(screenshot::doClick);
		try {
			int x = vp.getWidth() / 2, y = vp.getHeight() / 2;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				SwingUtilities.invokeAndWait(() -> vp.dispatchEvent(new MouseEvent(vp, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false,
						MouseEvent.BUTTON1)));
			}
			ViewerHarness.waitFor(() -> !ScreenshotSeriesGenerator.getInstance().getSeriesMap().isEmpty(), 20000);
			ImageCollection shots = ScreenshotSeriesGenerator.getInstance().getSeriesMap().values().iterator().next();
			DicomInformation shot = shots.first();
			// one screen capture of the viewport as shown, in the shown image's study, kept by the generator for the
			// shown series (saved to the host on request)
			assertEquals(1, shots.size());
			assertEquals("OT", shot.modality);
			assertEquals("SCREEN CAPTURE", shot.seriesDescription);
			assertEquals("1.2.826.0.1.77", shot.studyUID);
			assertEquals(vp.getWidth(), shot.dicomObj.getUS_SSAsInt(BaseDicomTagNames.TAG_columns));
			assertEquals(vp.getHeight(), shot.dicomObj.getUS_SSAsInt(BaseDicomTagNames.TAG_rows));
			assertTrue(ScreenshotSeriesGenerator.getInstance().getRenderers().containsKey("1.2.826.0.1.77.61"));
			// a right-click while the tool is on opens the menu of an active tool (PrintPreviewContextMenu)
			viewer.contextMenuItem("CMD_IMAGE_EXPORT");
		} finally {
			// screenshot mode off again, as a second choice of the entry does
			SwingUtilities.invokeAndWait(screenshot::doClick);
		}
		// switched off, its action is no active tool, though it stays InteractiveTool's active action
		viewer.contextMenuItem("CMD_IMAGE_EXPORT");
	}
}
