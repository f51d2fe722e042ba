package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.client.actions.FullscreenAction;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.viewer.components.cine.view.CineControlPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Viewing with the mouse and the viewer's own actions: the wheel, the arrow keys and the next/previous image
 * commands step through a series, the left/right keys through the series, the cine control plays the frames of a
 * multi-frame image, and the start's full-screen action gives the viewer the whole screen and back.
 */
class ViewerNavigationTest {

	@TempDir
	Path dir;

	private static ImageViewport viewport(ViewerHarness viewer) {
		return ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
	}

	/** The instance number of the shown image (the last part of its SOP instance UID, see ViewerHarness.slice). */
	private static String shown(ViewerHarness viewer) throws Exception {
		String[] uid = new String[1];
		SwingUtilities.invokeAndWait(() -> uid[0] = viewport(viewer).getImage().getSopInstanceUid());
		return uid[0].substring(uid[0].lastIndexOf('.') + 1);
	}

	/** Waits a moment for the given image number to be shown, as the viewer shows it after the step. */
	private static void assertShown(ViewerHarness viewer, String number) throws Exception {
		for (int i = 0; i < 30 && !number.equals(shown(viewer)); i++) {
			Thread.sleep(100);
		}
		assertEquals(number, shown(viewer));
	}

	private static String seriesShown(ViewerHarness viewer) throws Exception {
		String[] uid = new String[1];
		SwingUtilities.invokeAndWait(() -> uid[0] = viewport(viewer).getImage().getSeriesInstanceUid());
		return uid[0];
	}

	private static void send(ViewerHarness viewer, AWTEvent event) throws Exception {
		SwingUtilities.invokeAndWait(() -> viewport(viewer).dispatchEvent(event));
	}

	private static KeyEvent key(ViewerHarness viewer, int code) {
		return new KeyEvent(viewport(viewer), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	private static void run(ResourcePath registry, String command) throws Exception {
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(registry).getAction(command)
				.actionPerformed(new ActionEvent(new javax.swing.JPanel(), ActionEvent.ACTION_PERFORMED, command)));
	}

	/** The grey of the painted viewport's centre block. */
	private static int centre(ViewerHarness viewer) throws Exception {
		var painted = viewer.paintViewport();
		return painted.getRGB(painted.getWidth() / 2, painted.getHeight() / 2) & 0xff;
	}

	/** Shows a CT series of the given number of slices, from its first slice. */
	private ViewerHarness showCtSeries(File folder, int slices) throws Exception {
		for (int i = 1; i <= slices; i++) {
			ViewerHarness.slice(folder, "CT", "1.2.826.0.1.79.1", i, 1);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(slices, folder);
		assertShown(viewer, "1");
		return viewer;
	}

	@Test
	void theWheelAndTheNextAndPreviousImageCommandsStepThroughTheSeries() throws Exception {
		ViewerHarness viewer = showCtSeries(dir.toFile(), 4);
		Point[] at = new Point[1];
		SwingUtilities.invokeAndWait(() -> at[0] = viewport(viewer).getLocationOnScreen());
		send(viewer, new MouseWheelEvent(viewport(viewer), MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 50, 50,
				at[0].x + 50, at[0].y + 50, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		assertShown(viewer, "2");
		run(ResourcePath.VB_CINE, "CMD_IMAGENAVNEXT");
		assertShown(viewer, "3");
		run(ResourcePath.VB_CINE, "CMD_IMAGENAVLAST");
		assertShown(viewer, "4");
		run(ResourcePath.VB_CINE, "CMD_IMAGENAVPREV");
		assertShown(viewer, "3");
	}

	@Test
	void aDragDownWithTheNavigationToolScrollsTheSeries() throws Exception {
		ViewerHarness viewer = showCtSeries(dir.toFile(), 4);
		MouseActions.MouseAction tool = MouseActions.getLeftMouseAction();
		SwingUtilities.invokeAndWait(() -> MouseActions.setLeftMouseAction(MouseActions.MouseAction.NAVIGATE));
		try {
			ImageViewport vp = viewport(viewer);
			int x = vp.getWidth() / 2, y = vp.getHeight() / 4, t = 0;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED,
					MouseEvent.MOUSE_RELEASED }) {
				send(viewer, new MouseEvent(vp, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0
						: InputEvent.BUTTON1_DOWN_MASK, x, y + t++ * vp.getHeight() / 4, 1, false, MouseEvent.BUTTON1));
			}
		} finally {
			SwingUtilities.invokeAndWait(() -> MouseActions.setLeftMouseAction(tool));
		}
		assertNotEquals("1", shown(viewer));
	}

	@Test
	void theViewportsKeysStepImagesAndSeries() throws Exception {
		ViewerHarness viewer = showCtSeries(dir.toFile(), 3);
		// a click on the image gives it the keyboard
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			send(viewer, new MouseEvent(viewport(viewer), id, System.currentTimeMillis(), 0, 50, 50, 1, false, MouseEvent.BUTTON1));
		}
		send(viewer, key(viewer, KeyEvent.VK_DOWN));
		assertShown(viewer, "2");
		send(viewer, key(viewer, KeyEvent.VK_UP));
		assertShown(viewer, "1");

		// two series: right goes on to the last of them (and stays there), left back to the first
		ViewerHarness.slice(dir.toFile(), "MR", "1.2.826.0.1.79.2", 1, 1);
		viewer.show(4, dir.toFile());
		List<String> order = new ArrayList<>();
		for (Enumeration<Series> all = viewer.bean.getDicomDataModel().getAllSeries(); all.hasMoreElements();) {
			order.add(all.nextElement().getSeriesInstanceUID());
		}
		send(viewer, key(viewer, KeyEvent.VK_RIGHT));
		send(viewer, key(viewer, KeyEvent.VK_RIGHT));
		assertEquals(order.get(1), seriesShown(viewer));
		send(viewer, key(viewer, KeyEvent.VK_LEFT));
		assertEquals(order.get(0), seriesShown(viewer));
	}

	@Test
	void theCineControlPlaysTheFramesUntilStopped() throws Exception {
		File image = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.3", 1, 4);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, image);
		Set<Integer> painted = new HashSet<>();
		painted.add(centre(viewer));
		run(ResourcePath.VB_CINE, "CMD_CINEPLAYSTOP");
		for (int i = 0; i < 20 && painted.size() < 2; i++) {
			Thread.sleep(60);
			painted.add(centre(viewer));
		}
		run(ResourcePath.VB_CINE, "CMD_CINEPLAYSTOP");
		assertTrue(painted.size() >= 2, "frames painted while playing: " + painted);
		int stopped = centre(viewer);
		Thread.sleep(500);
		assertEquals(stopped, centre(viewer));
	}

	@Test
	void aMultiFrameImageOffersTheCinePanelInTheSideBar() throws Exception {
		File image = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.4", 1, 4);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, image);
		// the side bars were built before the image arrived; at the end of the load they offer the cine panel
		Predicate<Component> cineTab = c -> String.valueOf(c.getName()).matches("ToggleBtn_Sidebar_.*Cinepanel\\d");
		ViewerHarness.waitFor(() -> !ViewerHarness.shown(viewer.frame, cineTab).isEmpty(), 5000);
		AbstractButton tab = (AbstractButton) ViewerHarness.shown(viewer.frame, cineTab).get(0);
		SwingUtilities.invokeAndWait(tab::doClick);
		ViewerHarness.waitFor(() -> !ViewerHarness.shown(viewer.frame, CineControlPanel.class::isInstance).isEmpty(), 5000);
		// the panel opens beside its button column, at its width: the middle of the image stays in view
		Component panel = ViewerHarness.shown(viewer.frame, CineControlPanel.class::isInstance).get(0);
		Rectangle opened = SwingUtilities.convertRectangle(panel.getParent(), panel.getBounds(), viewer.frame);
		Rectangle shownImage = SwingUtilities.convertRectangle(viewport(viewer).getParent(), viewport(viewer).getBounds(), viewer.frame);
		assertFalse(opened.x < shownImage.getCenterX() && shownImage.getCenterX() < opened.getMaxX(), opened + " over " + shownImage);
		SwingUtilities.invokeAndWait(tab::doClick);
	}

	@Test
	void aMultiFrameSeriesSteppedToOffersTheCinePanel() throws Exception {
		File single = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.5", 1, 1);
		File multi = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.6", 1, 4);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, single, multi);
		assertEquals("1.2.826.0.1.79.5", seriesShown(viewer));
		Predicate<Component> cineTab = c -> String.valueOf(c.getName()).matches("ToggleBtn_Sidebar_.*Cinepanel\\d");
		// a click gives the image the keyboard; its right key (the next-series command) shows the multi-frame series
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			send(viewer, new MouseEvent(viewport(viewer), id, System.currentTimeMillis(), 0, 50, 50, 1, false, MouseEvent.BUTTON1));
		}
		send(viewer, key(viewer, KeyEvent.VK_RIGHT));
		assertEquals("1.2.826.0.1.79.6", seriesShown(viewer));
		ViewerHarness.waitFor(() -> !ViewerHarness.shown(viewer.frame, cineTab).isEmpty(), 5000);
	}

	@Test
	void theSeriesMatrixPopupNamesItsLayouts() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.7", 1, 1),
				ViewerHarness.slice(dir.toFile(), "MR", "1.2.826.0.1.79.8", 1, 1));
		AbstractButton tab = (AbstractButton) ViewerHarness.shown(viewer.frame, c -> String.valueOf(c.getName()).matches("ToggleBtn_Sidebar_.*Generalpanel\\d")).get(0);
		// three series columns typed into the general tab's series matrix: a layout the list of layouts gains
		JTextField columns = (JTextField) viewer.openTab("ToggleBtn_Sidebar_.*Generalpanel\\d", c -> "TF_MatrixColumns".equals(c.getName()));
		MultiFunctionButton2 button = (MultiFunctionButton2) ViewerHarness.shown(viewer.frame, c -> "Btn_MultifunctionLayoutMatrix".equals(c.getName())).get(0);
		String before = columns.getText();
		SwingUtilities.invokeAndWait(() -> { columns.setText("3"); columns.postActionEvent(); });
		ViewingSectionLayoutManager layouts = ViewingSectionLayoutManager.getInstance();
		ViewerHarness.waitFor(() -> layouts.getCurrentLayout().getColumnCount() == 3
				&& button.isKnownName(MatrixCommandNames.toCommandName(layouts.getCurrentLayout())), 5000);
		// the section's drop-down button, right-clicked, lists each layout by its name (before: the layouts added
		// before the last one read < CMD_1x1REGULAR >, the registry's form for a key without texts)
		List<String> entries = new ArrayList<>(), names = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3));
			for (Component item : MultiFunctionButton2.getShowingPopup().getComponents()) {
				entries.add(((JMenuItem) item).getText());
			}
			MultiFunctionButton2.getShowingPopup().setVisible(false);
			layouts.getLayouts().forEach(layout -> names.add(layout.getName()));
			columns.setText(before);
			columns.postActionEvent();
		});
		SwingUtilities.invokeAndWait(() -> {
			if (tab.isSelected()) {
				tab.doClick();
			}
		});
		assertTrue(names.size() > 1, names.toString());
		assertEquals(names, entries);
	}

	/**
	 * Equal image planes with forced alignment (the viewport key's path with the other viewers): the section beside
	 * the active one, showing a parallel series of the same frame of reference, is moved to the slice nearest the
	 * point on the active image.
	 */
	@Test
	void forcedPlaneAlignmentMovesTheSectionBesideToTheNearestSlice() throws Exception {
		List<File> files = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			files.add(ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.9", i, 1));
			files.add(ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.79.10", i, 1));
		}
		ViewerHarness viewer = ViewerHarness.get();
		var layout = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
		SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_ADD_COLUMN").actionPerformed(null));
		try {
			viewer.show(6, files.toArray(new File[0]));
			var workspace = viewer.bean.getModelAccessor().getWorkspaceModel();
			var active = workspace.getActiveDisplayModel();
			var images = workspace.getFirstImageViewer();
			var beside = images.getSection(0) == active ? images.getSection(1) : images.getSection(0);
			SwingUtilities.invokeAndWait(() -> active.getScrollModel().setValue(2));
			SwingUtilities.invokeAndWait(() -> beside.getScrollModel().setValue(0));
			SwingUtilities.invokeAndWait(() -> viewer.bean.getMainAccessor().getViewerFunctions().getPanelModel()
					.getLocalizer().alignPlanesAtPoint(new Point(50, 50), false, true, true));
			assertEquals(2, beside.getScrollModel().getValue());
		} finally {
			SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_REMOVE_COLUMN").actionPerformed(null));
		}
	}

	@Test
	void theFullScreenActionFillsTheScreenAndGoesBack() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		Rectangle before = viewer.frame.getBounds();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
		FullscreenAction fullScreen = new FullscreenAction(viewer.frame, viewer.bean);
		fullScreen.actionPerformed(null);
		ViewerHarness.waitFor(() -> viewer.frame.getBounds().equals(screen), 5000);
		assertTrue(viewer.frame.isUndecorated());
		fullScreen.actionPerformed(null);
		ViewerHarness.waitFor(() -> viewer.frame.getBounds().equals(before), 5000);
		assertNotEquals(screen, viewer.frame.getBounds());
	}
}
