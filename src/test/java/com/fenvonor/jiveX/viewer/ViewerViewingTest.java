package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.views.range.RangeValuePanel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.DicomWindowPresetDialog;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowPresetDialog;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.model.overlay.IconsOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.OverlayComparator;
import com.fenvonor.rendering.overlays.components.IconCaption;
import com.fenvonor.rendering.overlays.components.OverlayLine;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Viewing with the mouse and the viewer's own actions: the layout actions, window/level (window tool drag and the
 * window fields, a window preset added in the VOI menu), zoom and pan, rotate and flip, colour table and inversion,
 * and the texts in the viewport's corners.
 * The shown series is a CT whose left half is dark (stored 200), right half bright (1200) and top strip mid (700),
 * with window 600/1600.
 */
class ViewerViewingTest {

	@TempDir
	Path dir;

	ViewerHarness viewer;

	@BeforeEach
	void showSeries() throws Exception {
		for (int i = 1; i <= 3; i++) {
			ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.78.1", i, 1,
					(x, y, f) -> y < 16 ? 700 : x < 32 ? 200 : 1200);
		}
		viewer = ViewerHarness.get();
		viewer.show(3, dir.toFile());
	}

	/**
	 * Runs the viewer's registered action of this command as its button or key does (the matrix commands from the
	 * viewer's matrix bundle: the print preview and the hanging-protocol editor register them under the same names).
	 */
	void run(String command) throws Exception {
		ResourceActionRegistry own = ResourceManager.getRegistry(ResourcePath.VB_MATRIX);
		SwingUtilities.invokeAndWait(() -> (own.hasAction(command) ? own.getAction(command) : ResourceManager.findAction(command))
				.actionPerformed(new ActionEvent(viewer.bean, ActionEvent.ACTION_PERFORMED, command)));
		SwingUtilities.invokeAndWait(() -> { });
	}

	<T extends Component> List<T> all(Container root, Class<T> type, String name) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (name == null || (c.getName() != null && c.getName().contains(name)))) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type, name));
			}
		}
		return found;
	}

	ImageViewport viewport() {
		return ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
	}

	/** The lines of a text block in a corner of the first viewport, e.g. "BLHC.WindowLevel". */
	String corner(String block) throws Exception {
		StringBuilder text = new StringBuilder();
		viewer.paintViewport();
		SwingUtilities.invokeAndWait(() -> {
			for (OverlayTextBlock textBlock : all(viewport(), OverlayTextBlock.class, block)) {
				for (OverlayLine line : all(textBlock, OverlayLine.class, null)) {
					text.append(line.getText().trim()).append('\n');
				}
			}
		});
		return text.toString();
	}

	/** A left-button drag from the viewport's middle, as the mouse makes it. */
	void drag(int dx, int dy) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ImageViewport vp = viewport();
			int x = vp.getWidth() / 2, y = vp.getHeight() / 2;
			long t = System.currentTimeMillis();
			vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
			for (int i = 1; i <= 10; i++) {
				vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_DRAGGED, t + i, InputEvent.BUTTON1_DOWN_MASK,
						x + dx * i / 10, y + dy * i / 10, 0, false, MouseEvent.NOBUTTON));
			}
			vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_RELEASED, t + 20, 0, x + dx, y + dy, 1, false,
					MouseEvent.BUTTON1));
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The grey painted at (u, v) of the image, fitted as a square into the middle of the viewport. */
	static int grey(BufferedImage shown, double u, double v) {
		int side = Math.min(shown.getWidth(), shown.getHeight());
		int x0 = (shown.getWidth() - side) / 2, y0 = (shown.getHeight() - side) / 2;
		return shown.getRGB(x0 + (int) (u * side), y0 + (int) (v * side)) & 0xff;
	}

	/** The longest run [start, end) of dark-half greys along a row (or a column) of the painted image. */
	static int[] darkRun(BufferedImage shown, boolean row, int at) {
		int[] best = { 0, 0 };
		int start = -1, length = row ? shown.getWidth() : shown.getHeight();
		for (int i = 0; i <= length; i++) {
			int grey = i == length ? 0 : (row ? shown.getRGB(i, at) : shown.getRGB(at, i)) & 0xff;
			if (grey > 40 && grey < 90) {
				start = start < 0 ? i : start;
			} else if (start >= 0) {
				if (i - start > best[1] - best[0]) {
					best = new int[] { start, i };
				}
				start = -1;
			}
		}
		return best;
	}

	void click(String button) throws Exception {
		SwingUtilities.invokeAndWait(() -> all(viewer.frame.getContentPane(), AbstractButton.class, button).get(0)
				.doClick());
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The shown viewports of the workspace, and how many of them paint an image of the series. */
	int[] shownAndPainted() throws Exception {
		int[] count = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			for (ImageViewport vp : all(viewer.frame.getContentPane(), ImageViewport.class, null)) {
				if (vp.isShowing()) {
					count[0]++;
					BufferedImage shown = new BufferedImage(vp.getWidth(), vp.getHeight(), BufferedImage.TYPE_INT_RGB);
					java.awt.Graphics2D g = shown.createGraphics();
					vp.paint(g);
					g.dispose();
					// the image is centred: the dark half lies just left of the middle, the bright half right of it
					int dark = shown.getRGB(vp.getWidth() / 2 - 3, vp.getHeight() / 2 + 5) & 0xff;
					int bright = shown.getRGB(vp.getWidth() / 2 + 3, vp.getHeight() / 2 + 5) & 0xff;
					count[1] += dark > 40 && dark < 90 && bright > 200 && bright < 240 ? 1 : 0;
				}
			}
		});
		return count;
	}

	@Test
	void layoutActionsShowTheirNumberOfViewports() throws Exception {
		run("CMD_SETMATRIX_2X2");
		assertArrayEquals(new int[] { 4, 3 }, shownAndPainted());
		run("CMD_SETMATRIX_1X3");
		assertArrayEquals(new int[] { 3, 3 }, shownAndPainted());
		run("CMD_SETMATRIX_1X1");
		assertArrayEquals(new int[] { 1, 1 }, shownAndPainted());
	}

	@Test
	void windowToolDragAndWindowFieldsChangeThePaintedGreysAndTheCornerText() throws Exception {
		BufferedImage before = viewer.paintViewport();
		assertTrue(corner("BLHC.WindowLevel").contains("Width: 1600"), corner("BLHC.WindowLevel"));
		run("CMD_MENULMBWINDOW");
		drag(120, 60);
		BufferedImage dragged = viewer.paintViewport();
		assertNotEquals(grey(before, 0.25, 0.6), grey(dragged, 0.25, 0.6));
		assertTrue(!corner("BLHC.WindowLevel").contains("Width: 1600"), corner("BLHC.WindowLevel"));

		// width 1000 around 700: the dark half (200) is black, the top strip mid grey, the bright half white
		SwingUtilities.invokeAndWait(() -> {
			JTextField width = all(viewer.frame.getContentPane(), JTextField.class, "TF_WidthTextfieldLabel").get(0);
			JTextField center = all(viewer.frame.getContentPane(), JTextField.class, "TF_CenterTextfieldLabel").get(0);
			width.setText("1000");
			center.setText("700");
			center.postActionEvent();
		});
		BufferedImage typed = viewer.paintViewport();
		assertTrue(grey(typed, 0.25, 0.6) < 10, "dark " + grey(typed, 0.25, 0.6));
		assertTrue(Math.abs(grey(typed, 0.5, 0.1) - 128) < 10, "mid " + grey(typed, 0.5, 0.1));
		assertTrue(grey(typed, 0.75, 0.6) > 245, "bright " + grey(typed, 0.75, 0.6));
		assertTrue(corner("BLHC.WindowLevel").contains("Width: 1000"), corner("BLHC.WindowLevel"));
	}

	@Test
	void resetWindowLevelBringsTheSeriesWindowBack() throws Exception {
		BufferedImage before = viewer.paintViewport();
		run("CMD_MENULMBWINDOW");
		drag(120, 60);
		assertTrue(!corner("BLHC.WindowLevel").contains("Width: 1600"), corner("BLHC.WindowLevel"));
		run("CMD_RESET_WINDOWLEVEL_DO");
		assertTrue(corner("BLHC.WindowLevel").contains("Width: 1600"), corner("BLHC.WindowLevel"));
		assertEquals(grey(before, 0.25, 0.6), grey(viewer.paintViewport(), 0.25, 0.6));
	}

	@Test
	void zoomButtonsAndThePanToolMoveAndScaleThePaintedImage() throws Exception {
		click("Btn_Zoomoriginal");
		BufferedImage original = viewer.paintViewport();
		int cx = original.getWidth() / 2, cy = original.getHeight() / 2;
		assertTrue(corner("BLHC.Zoom").contains("Zoom 1.00"), corner("BLHC.Zoom"));
		assertArrayEquals(new int[] { cx - 32, cx }, darkRun(original, true, cy + 10));
		assertArrayEquals(new int[] { cy - 16, cy + 32 }, darkRun(original, false, cx - 16));

		run("CMD_MENULMBPAN");
		drag(60, 30);
		BufferedImage panned = viewer.paintViewport();
		assertArrayEquals(new int[] { cx + 28, cx + 60 }, darkRun(panned, true, cy + 40));
		assertArrayEquals(new int[] { cy + 14, cy + 62 }, darkRun(panned, false, cx + 44));

		click("Btn_Zoomfittoscreen");
		int[] fitted = darkRun(viewer.paintViewport(), true, cy + 10);
		assertEquals(Math.min(original.getWidth(), original.getHeight()) / 2, fitted[1] - fitted[0], 4);
	}

	/** A zoom area smaller than the largest zoom allows zooms the series' other images no further than that zoom. */
	@Test
	void aTinyZoomAreaZoomsTheOtherImagesNoFurtherThanTheLargestZoom() throws Exception {
		Thread.sleep(500); // the area tool starts only once the last tool event is 400 ms old
		run("CMD_ZOOMROI");
		// a click opens the area, a click 6 pixels further on closes it
		SwingUtilities.invokeAndWait(() -> {
			ImageViewport vp = viewport();
			int x = vp.getWidth() / 2, y = vp.getHeight() / 2;
			for (int d : new int[] { 0, 6 }) {
				vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, x + d, y + d, 1, false, MouseEvent.BUTTON1));
				vp.dispatchEvent(new MouseEvent(vp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x + d,
						y + d, 1, false, MouseEvent.BUTTON1));
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			List<ImageState> states = viewer.bean.getMainAccessor().getViewerFunctions().getPanelModel()
					.getFunctionHandler().getImageStates();
			assertEquals(3, states.size());
			for (ImageState state : states) {
				double largest = state.getDisplayArea().getZoomRange().getMaximum();
				assertTrue(state.getDisplayArea().getZoom() <= largest + 1e-6, state.getDisplayArea().getZoom() + " > " + largest);
			}
		});
	}

	@Test
	void rotateAndFlipTurnAndMirrorThePaintedImage() throws Exception {
		run("CMD_RIGHT");
		BufferedImage right = viewer.paintViewport();
		assertTrue(grey(right, 0.9, 0.5) > 100 && grey(right, 0.9, 0.5) < 160, "strip right " + grey(right, 0.9, 0.5));
		assertTrue(grey(right, 0.4, 0.25) < 100, "dark top " + grey(right, 0.4, 0.25));
		assertTrue(grey(right, 0.4, 0.75) > 180, "bright bottom " + grey(right, 0.4, 0.75));

		run("CMD_FLIPHORZ");
		BufferedImage flipped = viewer.paintViewport();
		assertTrue(grey(flipped, 0.1, 0.5) > 100 && grey(flipped, 0.1, 0.5) < 160, "strip left " + grey(flipped, 0.1, 0.5));
		assertTrue(grey(flipped, 0.6, 0.25) < 100, "dark top " + grey(flipped, 0.6, 0.25));
	}

	@Test
	void invertAndColourTableRepaintTheGreys() throws Exception {
		run("CMD_INVERT");
		BufferedImage inverted = viewer.paintViewport();
		assertTrue(grey(inverted, 0.25, 0.6) > 180, "dark half inverted " + grey(inverted, 0.25, 0.6));
		assertTrue(grey(inverted, 0.75, 0.6) < 100, "bright half inverted " + grey(inverted, 0.75, 0.6));

		run("pseudocolor2");
		BufferedImage coloured = viewer.paintViewport();
		int side = Math.min(coloured.getWidth(), coloured.getHeight());
		int rgb = coloured.getRGB(coloured.getWidth() / 2, (coloured.getHeight() - side) / 2 + side / 16);
		assertTrue(((rgb >> 16) & 0xff) != (rgb & 0xff) || ((rgb >> 8) & 0xff) != (rgb & 0xff),
				"strip in colour " + Integer.toHexString(rgb));
	}

	@Test
	void cornersShowPatientImageAndWindow() throws Exception {
		String patient = corner("TLHC.PatientInfo");
		assertTrue(patient.startsWith("Doe Jane\n*1970-01-01\n"), patient);
		assertTrue(corner("TLHC.ImageNumber").contains("Im "), corner("TLHC.ImageNumber"));
		assertTrue(corner("BLHC.WindowLevel").contains("Level: 600"), corner("BLHC.WindowLevel"));
	}

	/**
	 * The general tab's VOI window menu, opened by its button, and its entry whose command or text starts so. The tab is
	 * opened in the same step if the side bar has hidden itself (its timer hides it while the pointer is away).
	 */
	JMenuItem voiMenuItem(String start) throws Exception {
		JMenuItem[] item = new JMenuItem[1];
		boolean[] read = new boolean[1];
		// the side bar hides itself (its auto-hide timer, the pointer away) at times: its tab is pressed until the VOI
		// button shows, which the tab's panel shows once the press is handled
		ViewerHarness.waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					AbstractButton voi = all(viewer.frame, AbstractButton.class, null).stream()
							.filter(b -> b.isShowing() && "CMD_WIN_VOI".equals(b.getActionCommand())).findFirst().orElse(null);
					if (voi == null) {
						all(viewer.frame, AbstractButton.class, "Generalpanel").stream().filter(b -> b.isShowing() && !b.isSelected()
								&& b.getName().matches("ToggleBtn_Sidebar_.*Generalpanel\\d")).findFirst().ifPresent(AbstractButton::doClick);
						return;
					}
					voi.doClick();
					JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
					for (JMenuItem entry : all(menu, JMenuItem.class, null)) {
						if (entry.getActionCommand().startsWith(start) || String.valueOf(entry.getText()).startsWith(start)) {
							item[0] = entry;
						}
					}
					menu.setVisible(false);
					read[0] = true;
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return read[0];
		}, 5000);
		return item[0];
	}

	@Test
	void aWindowPresetAddedInTheManageDialogIsOfferedInTheVoiMenuAndApplies() throws Exception {
		AbstractButton tab = (AbstractButton) ViewerHarness.shown(viewer.frame, c -> String.valueOf(c.getName()).matches("ToggleBtn_Sidebar_.*Generalpanel\\d")).get(0);
		SwingUtilities.invokeAndWait(tab::doClick);
		// Manage window presets, Add (both dialogs are modal), then Lung 1500/-600 typed and OK
		DicomWindowPresetDialog presets = managePresets();
		SwingUtilities.invokeLater(() -> button(presets, "CMD_ADDWINDOWPRESET").doClick());
		WindowPresetDialog editor = ViewerHarness.waitForShown(WindowPresetDialog.class, 5000);
		SwingUtilities.invokeAndWait(() -> {
			all(editor, JTextField.class, "PresetName").get(0).setText("Lung");
			all(editor, JTextField.class, "WindowWidth").get(0).setText("1500");
			JTextField center = all(editor, JTextField.class, "WindowCenter").get(0);
			center.setText("-600");
			center.dispatchEvent(new KeyEvent(center, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
			all(editor, AbstractButton.class, null).stream()
					.filter(b -> "CMD_EDITWINDOWPRESETOK".equals(b.getActionCommand())).findFirst().get().doClick();
		});
		ViewerHarness.waitFor(() -> !editor.isShowing(), 5000);
		List<String> listed = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			listed.addAll(listed(presets));
			// Remove shows within the dialog at its opening size (it wrapped out of sight at 300 pixels)
			AbstractButton remove = button(presets, "CMD_REMOVEWINDOWPRESET");
			Rectangle bounds = SwingUtilities.convertRectangle(remove.getParent(), remove.getBounds(), presets.getContentPane());
			listed.add(remove.isShowing() + " " + new Rectangle(presets.getContentPane().getSize()).contains(bounds));
			presets.setVisible(false);
		});
		assertTrue(listed.toString().contains("Lung") && listed.contains("true true"), listed.toString());
		// the VOI menu offers it; chosen, it applies its window
		JMenuItem lung = voiMenuItem("Lung");
		assertTrue(lung != null && lung.getText().contains("1500"), lung == null ? "no Lung entry" : lung.getText());
		SwingUtilities.invokeAndWait(lung::doClick);
		SwingUtilities.invokeAndWait(tab::doClick);
		String window = corner("BLHC.WindowLevel");
		assertTrue(window.contains("Width: 1500") && window.contains("Level: -600"), window);
		// selected in the dialog opened again and removed, the VOI menu no longer offers it
		DicomWindowPresetDialog again = managePresets();
		List<String> left = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			all(again, JList.class, "CT").get(0).setSelectedIndex(listed(again).indexOf(listed.get(0)));
			button(again, "CMD_REMOVEWINDOWPRESET").doClick();
			left.addAll(listed(again));
			again.setVisible(false);
		});
		assertTrue(!left.contains(listed.get(0)) && voiMenuItem("Lung") == null, left.toString());
	}

	/**
	 * Next window cycles through the image's range and optimal windows too. Here the optimal window (the stored
	 * values without the smallest and the largest, 800..1000, centre 900) lies above the range window's centre
	 * (0..1200, centre 600) and is offered all the same.
	 */
	@Test
	void nextWindowOffersAnOptimalWindowAboveTheRangeCentre() throws Exception {
		File other = dir.resolve("optimal").toFile();
		other.mkdirs();
		ViewerHarness.slice(other, "CT", "1.2.826.0.1.78.2", 1, 1,
				(x, y, f) -> x == 0 && y == 0 ? 0 : x == 63 && y == 63 ? 1200 : x < 32 ? 800 : 1000);
		viewer.show(1, other);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			run("CMD_NEXT_WINDOW");
			shown.add(corner("BLHC.WindowLevel"));
		}
		assertTrue(shown.stream().anyMatch(c -> c.contains("Level: 900")), shown.toString());
	}

	/** The viewport's icons sorted as the overlay sorts them: the different-patients icon comes first. */
	@Test
	void theDifferentPatientsIconIsSortedFirst() {
		IconCaption key = new IconCaption(null, "key", "KEYIMAGE");
		IconCaption patients = new IconCaption(null, "patients", IconsOverlay.DIFFERENT_PATIENTS_ICON);
		List<IconCaption> icons = new ArrayList<>(List.of(key, patients));
		Collections.sort(icons, new OverlayComparator());
		assertSame(patients, icons.get(0));
	}

	/** A CLAHE clip limit typed into its field (tenths, scale 0.1f as GeneralPanelSubPanel builds it) is set as typed. */
	@Test
	void aClipLimitTypedInIsSetAsTyped() throws Exception {
		DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(20, 0, 11, 40);
		SwingUtilities.invokeAndWait(() -> {
			JTextField field = (JTextField) new RangeValuePanel(model, 0.1f, 1).getComponent(1);
			field.setText("2.3");
			field.postActionEvent();
		});
		assertEquals(23, model.getValue());
	}

	/**
	 * The sharpen popup (the arrow beside Sharpen) sets the shown image's sharpening: the value typed under Amount is the
	 * filter's amount (0.10 to 0.90, as the unsharp mask takes it), the one typed under Radius its radius.
	 */
	@Test
	void theSharpenPopupSetsAmountAndRadiusEachByItsOwnSlider() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).getAction("CMD_SHARPEN_POPUP")
					.actionPerformed(new ActionEvent(viewport(), ActionEvent.ACTION_PERFORMED, "CMD_SHARPEN_POPUP"));
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (String[] typed : new String[][] { { "SharpenAmount", "0.3" }, { "SharpenRadius", "1.5" } }) {
				JTextField field = (JTextField) all(popup, RangeValuePanel.class, typed[0]).get(0).getComponent(1);
				field.setText(typed[1]);
				field.postActionEvent();
			}
			popup.setVisible(false);
		});
		PixelSpacing sharpen = viewport().getModel().getImageState().getFilterState().getLinearProcessor();
		assertEquals(1.5, sharpen.getDeltaX(), 1e-9, "radius");
		assertEquals(0.3, sharpen.getDeltaY(), 1e-9, "amount");
	}

	/**
	 * Scouts switched on end with the section's reset (as before the next files are shown): its rendering settings
	 * then draw no scout lines.
	 */
	@Test
	void aSectionResetEndsTheScoutLines() throws Exception {
		var section = viewer.bean.getModelAccessor().getWorkspaceModel().getActiveDisplayModel();
		SwingUtilities.invokeAndWait(() -> {
			section.getViewportModel(0).gainFocus();
			section.setShowScouts(true);
		});
		assertTrue(section.getRenderingSettings().isScoutLineVisible());
		SwingUtilities.invokeAndWait(section::reset);
		assertFalse(section.isShowScouts());
		assertFalse(section.getRenderingSettings().isScoutLineVisible());
	}

	/** The presets that the dialog's lists in its tabs show. */
	List<String> listed(DicomWindowPresetDialog dialog) {
		List<String> listed = new ArrayList<>();
		for (JList<?> list : all(dialog, JList.class, null)) {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				listed.add(String.valueOf(list.getModel().getElementAt(i)));
			}
		}
		return listed;
	}

	DicomWindowPresetDialog managePresets() throws Exception {
		SwingUtilities.invokeLater(voiMenuItem("CMD_WINDOWPRESETADMIN")::doClick);
		return ViewerHarness.waitForShown(DicomWindowPresetDialog.class, 5000);
	}

	AbstractButton button(Container root, String command) {
		return all(root, AbstractButton.class, null).stream().filter(b -> command.equals(b.getActionCommand())).findFirst().get();
	}
}
