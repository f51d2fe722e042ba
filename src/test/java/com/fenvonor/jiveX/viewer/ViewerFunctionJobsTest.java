/*
 * Builds small DICOM files in a temporary folder with DicomTestData (an ECG, a text SR, a PET
 * slice and key object documents), loads them into the viewer through ViewerHarness, and checks
 * the outcome in three ways: painted viewport pixels, component state read on the Swing event
 * thread, and the text of a drawn region. Most UI actions run through
 * SwingUtilities.invokeAndWait, so each check sees the state they leave behind. The one-time setup
 * enables the function panels before any test runs. The key-object tests close the sidebar tab in
 * finally blocks, and one of them also removes its key objects there, so later tests start with
 * the tab closed.
 */
package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.RoiBase;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.KeyImagePanel;
import com.fenvonor.jiveX.viewer.components.function.suv.SuvDialog;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's function jobs: an ECG shown with its leads' traces, an SR document's content, the SUV of a region on a
 * PET image; a key object document listed in the key-object tab, and that tab's buttons.
 */
class ViewerFunctionJobsTest {

	/**
	 * JUnit injects a fresh temporary directory for each test method and deletes it afterwards, so
	 * the fixed file names used by the builders below never clash across tests.
	 */
	@TempDir
	Path dir;

	/** The function panels the start switches on (JiveXViewer.start). */
	@BeforeAll
	static void switchPanelsOn() throws Exception {
		// Runs once, before any test, on the event thread; the key-image and waveform panels that
		// later tests look for are enabled here.
		ViewerHarness viewer = ViewerHarness.get();
		SwingUtilities.invokeAndWait(() -> {
			viewer.bean.setKeyImagePanelEnabled(true);
			viewer.bean.setRTPanelEnabled(true);
			viewer.bean.setWaveformPanelEnabled(true);
			viewer.bean.setImageFusionEnabled(true);
		});
	}

	@Test
	void anEcgIsShownWithItsLeadsTraces() throws Exception {
		File ecg = ecg(dir.toFile());
		ViewerHarness viewer = ViewerHarness.get();
		// The 1 passed with the file matches the number of images the test then expects in the
		// data model.
		viewer.show(1, ecg);
		BufferedImage shown = viewer.paintViewport();
		// The ECG layer draws the leads' traces in colour over the sheet (a grey placeholder has none).
		int coloured = 0;
		// Every second pixel in both directions is sampled; that is enough to count coloured
		// traces and quarters the work.
		for (int y = 0; y < shown.getHeight(); y += 2) {
			for (int x = 0; x < shown.getWidth(); x += 2) {
				int rgb = shown.getRGB(x, y);
				int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
				// A pixel counts as coloured when its largest and smallest channels differ by more
				// than 60: grey (128,128,128) gives 0 and is skipped, while red (200,40,40) gives
				// 160 and is counted.
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) {
					coloured++;
				}
			}
		}
		assertTrue(coloured > 100, "coloured pixels: " + coloured);
		// The series UID is the one written by ecg(), so a non-null result shows the file was
		// loaded as that series.
		assertTrue(viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.80.1") != null);
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfImages());
		// The sidebar offers the waveform panel with the ECG's measurement tools.
		assertTrue(ViewerHarness.find(viewer.frame.getContentPane(), WaveformPanel.class) != null);
	}

	@Test
	void anSrDocumentIsShownWithItsContent() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		// Two folders are needed because sr() always writes a file named sr.dcm; in one folder the
		// second call would overwrite the first.
		File first = Files.createDirectories(dir.resolve("a")).toFile();
		File second = Files.createDirectories(dir.resolve("b")).toFile();
		viewer.show(1, sr(first, "No focal lesion"));
		BufferedImage one = viewer.paintViewport();
		viewer.show(1, sr(second, "Nodule of 8 mm in the right upper lobe, follow-up advised"));
		BufferedImage other = viewer.paintViewport();
		// The report page: white, with the report's text in black; another finding reads differently.
		int white = 0, dark = 0, differing = 0;
		// Compares the two paints pixel by pixel, which assumes both have the same size; a smaller
		// second image would make getRGB throw.
		for (int y = 0; y < one.getHeight(); y++) {
			for (int x = 0; x < one.getWidth(); x++) {
				int v = one.getRGB(x, y) & 0xFFFFFF;
				white += v == 0xFFFFFF ? 1 : 0;
				// Only the blue channel is tested, so black text and any other colour with little
				// blue both count as dark.
				dark += (v & 0xFF) < 60 ? 1 : 0;
				differing += v != (other.getRGB(x, y) & 0xFFFFFF) ? 1 : 0;
			}
		}
		int area = one.getWidth() * one.getHeight();
		// More than half of the pixels must be exactly white, for example more than 50000 of a 400
		// x 250 viewport.
		assertTrue(white > area / 2, "white " + white + " of " + area);
		assertTrue(dark > 200, "dark " + dark);
		assertTrue(differing > 200, "differing " + differing);
	}

	@Test
	void theSuvOfARegionOnAPetImage() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, pet(dir.toFile()));
		// The windowing panel's SUV command opens the SUV dialog on the focused PET image: body weight, OK.
		SwingUtilities.invokeLater(() -> ResourceManager.getRegistry(ResourcePath.VB_WINDOWING).getAction("CMD_WINDOWING_SUV")
				.actionPerformed(new ActionEvent(viewer.frame, ActionEvent.ACTION_PERFORMED, "CMD_WINDOWING_SUV")));
		// The one-element array lets the polling lambda store the dialog it finds. The command was
		// queued with invokeLater, so the test does not wait for it; it polls for up to 10 s
		// instead.
		JDialog[] dialog = new JDialog[1];
		ViewerHarness.waitFor(() -> (dialog[0] = showingSuvDialog()) != null, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// The first combo box found in the dialog is taken as the SUV type selector.
			JComboBox<?> type = ViewerHarness.find(dialog[0].getContentPane(), JComboBox.class);
			type.setSelectedItem("SUV body weight");
			button(dialog[0].getContentPane(), "OK").doClick();
		});
		// A circle statistics region drawn in the middle of the image, inside the block of 5000 Bq/ml.
		ImageViewport viewport = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		SwingUtilities.invokeAndWait(() -> {
			// As its toggle button does: selected, then performed.
			BaseAction circleStatistics = ResourceManager.getRegistry(ResourcePath.VB_MEASUREMENT).getAction("CMD_CREATECIRCLESTATISTICS");
			circleStatistics.setSelected(true);
			circleStatistics.actionPerformed(new ActionEvent(viewport, ActionEvent.ACTION_PERFORMED, "CMD_CREATECIRCLESTATISTICS"));
			// The press is at the viewport's centre and the drag goes 30 pixels right and down,
			// which gives the circle its size.
			int x = viewport.getWidth() / 2, y = viewport.getHeight() / 2;
			long t = System.currentTimeMillis();
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_DRAGGED, t + 50, InputEvent.BUTTON1_DOWN_MASK, x + 30, y + 30, 1, false, MouseEvent.BUTTON1));
		});
		// A drag, not a click: the button is held longer than the click time.
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> {
			// The release reuses the drag's end point; its modifiers are 0 because no button is
			// held any more.
			int x = viewport.getWidth() / 2 + 30, y = viewport.getHeight() / 2 + 30;
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		viewer.paintViewport();
		String text = roiText(viewport);
		// SUVbw = activity concentration x body weight / dose decayed from the injection (09:00) to the series start (10:00).
		double suv = 5000 * 70000 / (370e6 * Math.pow(2, -3600 / 6586.2));
		assertTrue(text.contains("SUVbw"), text);
		// The average is read from between "Avg=" and " SUVbw", and a comma is turned into a point
		// so locales with a decimal comma still parse.
		double avg = Double.parseDouble(text.substring(text.indexOf("Avg=") + 4, text.indexOf(" SUVbw")).replace(',', '.'));
		assertEquals(suv, avg, 0.01, text);
	}

	@Test
	void aKeyObjectIsListedAndItsButtonsAct() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		// Two slices of one series; the key object built next points at the image whose UID is the
		// series UID plus ".2".
		File first = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.80.9", 1, 1);
		File second = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.80.9", 2, 1);
		viewer.show(3, first, second, ko(dir.toFile(), "Lesion in slice 2", "1.2.826.0.1.80.9.2"));
		AbstractButton tab = (AbstractButton) ViewerHarness.shown(viewer.frame,
				c -> String.valueOf(c.getName()).matches("ToggleBtn_Sidebar_.*Keyimagespanel\\d")).get(0);
		// The tab button is kept separately from the opened panel so the finally block can close
		// the tab again.
		Component panel = viewer.openTab("ToggleBtn_Sidebar_.*Keyimagespanel\\d", KeyImagePanel.class::isInstance);
		try {
			JList<?> list = ViewerHarness.find(panel, JList.class);
			JTextArea description = ViewerHarness.find(panel, JTextArea.class);
			assertEquals("Of Interest_1", list.getModel().getElementAt(0));
			assertEquals("Lesion in slice 2", description.getText());
			// The key image is looked up in the image list by the UID the key object references,
			// so the Show and toggle checks can compare against this same object.
			DicomImage keyImage = viewer.bean.getMainAccessor().getImageList().getImageMap().get("1.2.826.0.1.80.9.2");
			// the buttons, taken while the tab shows (its side bar hides when the pointer stays away)
			AbstractButton dumpButton = commandButton(panel, "CMD_DUMPKEYIMAGE"), show = commandButton(panel, "CMD_RENDER_KEYOBJECT"),
					toggle = commandButton(panel, "CMD_DISPLAY_SELECTED_KEY_IMAGES"), remove = commandButton(panel, "CMD_REMOVE_KEYOBJECT");
			// Dump: the key object's data set on the console
			ByteArrayOutputStream dump = new ByteArrayOutputStream();
			// The console is swapped only for the dump click and restored in finally, so a failing
			// click cannot leave System.out redirected; the PrintStream flushes on each write.
			PrintStream console = System.out;
			System.setOut(new PrintStream(dump, true));
			try {
				SwingUtilities.invokeAndWait(dumpButton::doClick);
			} finally {
				System.setOut(console);
			}
			assertTrue(dump.toString().contains("Lesion in slice 2"), dump.toString());
			// Show: the section holds the key object's one image
			SwingUtilities.invokeAndWait(show::doClick);
			ViewingSectionModel section = viewer.bean.getMainAccessor().getViewerContext().getWorkspaceModel().getActiveDisplayModel();
			assertEquals(1, section.getImageCollection().size());
			assertEquals(keyImage, section.getImageCollection().getImage(0));
			// the row's checkbox checked, the toggle on: its image is a key image, the section shows key images, and
			// the image's status corner the key-image box; off: unmarked, no box
			SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 10, 5, 1, false, MouseEvent.BUTTON1)));
			// The first toggle click marks the checked row's image; the second click, below,
			// unmarks it again.
			SwingUtilities.invokeAndWait(toggle::doClick);
			assertTrue(keyImage.getImageStateModel().getDicomInformation().isKeyImage());
			assertTrue(section.getImageViewer().isShowKeyImages());
			ImageViewport viewport = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
			// The status corner updates asynchronously, so the test polls for up to 5 s until
			// exactly one component named with the .KEYIMAGEBOX suffix shows.
			ViewerHarness.waitFor(() -> ViewerHarness.shown(viewport, c -> String.valueOf(c.getName()).endsWith(".KEYIMAGEBOX")).size() == 1, 5000);
			SwingUtilities.invokeAndWait(toggle::doClick);
			assertFalse(keyImage.getImageStateModel().getDicomInformation().isKeyImage());
			ViewerHarness.waitFor(() -> ViewerHarness.shown(viewport, c -> String.valueOf(c.getName()).endsWith(".KEYIMAGEBOX")).isEmpty(), 5000);
			// Remove: out of the tab's list and the image list
			SwingUtilities.invokeAndWait(remove::doClick);
			// Removing the only key object empties the list and the image list's count, and leaves
			// the dump button with nothing to act on.
			assertEquals(0, list.getModel().getSize());
			assertEquals(0, viewer.bean.getMainAccessor().getImageList().getKeyObjectCount());
			assertFalse(dumpButton.isEnabled());
		} finally {
			// The tab is toggled off only if it is still selected, since a second click would
			// reopen it.
			SwingUtilities.invokeAndWait(() -> {
				if (tab.isSelected()) {
					tab.doClick();
				}
			});
		}
	}

	@Test
	void aKeyObjectWithoutADateShowsNoDate() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		File slice = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.80.9", 1, 1);
		// The dated document goes into folder "a" because ko() always writes ko.dcm; its own
		// series UID also gives it a distinct instance UID.
		File dated = ko(Files.createDirectories(dir.resolve("a")).toFile(), "Dated", "1.2.826.0.1.80.9.1", "1.2.826.0.1.83.2", "20261130");
		viewer.show(3, slice, dated, ko(dir.toFile(), "Undated", "1.2.826.0.1.80.9.1"));
		AbstractButton tab = (AbstractButton) ViewerHarness.shown(viewer.frame,
				c -> String.valueOf(c.getName()).matches("ToggleBtn_Sidebar_.*Keyimagespanel\\d")).get(0);
		Component panel = viewer.openTab("ToggleBtn_Sidebar_.*Keyimagespanel\\d", KeyImagePanel.class::isInstance);
		try {
			JList<?> list = ViewerHarness.find(panel, JList.class);
			JTextArea description = ViewerHarness.find(panel, JTextArea.class);
			JTextField date = (JTextField) ViewerHarness.shown(panel, c -> String.valueOf(c.getName()).matches("TF_(.*\\.)?Date")).get(0);
			// the dated key object selected, then the other: its date field is empty
			String[] dates = new String[2];
			SwingUtilities.invokeAndWait(() -> {
				list.setSelectedIndex(0);
				// The list order of the two documents is not fixed, so the row of "Dated" is found
				// from the description shown after selecting row 0, and the other row is then 1 -
				// row.
				int row = "Dated".equals(description.getText()) ? 0 : 1;
				list.setSelectedIndex(row);
				dates[0] = date.getText();
				list.setSelectedIndex(1 - row);
				dates[1] = date.getText();
			});
			// The content date is shown with dashes between year, month and day rather than in its
			// stored digits-only form.
			assertEquals("2026-11-30", dates[0]);
			assertEquals("", dates[1]);
		} finally {
			// both key objects removed again, as the image list keeps them over a reset
			AbstractButton remove = commandButton(panel, "CMD_REMOVE_KEYOBJECT");
			// One removal per key object; both clicks run in one event-thread task before the tab
			// is closed.
			SwingUtilities.invokeAndWait(() -> {
				remove.doClick();
				remove.doClick();
				if (tab.isSelected()) {
					tab.doClick();
				}
			});
		}
	}

	/**
	 * Returns the first shown button whose action is a BaseAction with the given command key;
	 * get(0) throws IndexOutOfBoundsException when none shows.
	 */
	private static AbstractButton commandButton(Component panel, String command) {
		return (AbstractButton) ViewerHarness.shown(panel, c -> c instanceof AbstractButton
				&& ((AbstractButton) c).getAction() instanceof BaseAction
				&& command.equals(((BaseAction) ((AbstractButton) c).getAction()).getActionCommandKey())).get(0);
	}

	/**
	 * Checks all open windows and returns the first showing SuvDialog, or null, so waitFor can
	 * keep polling until it appears.
	 */
	private static JDialog showingSuvDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof SuvDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/**
	 * A depth-first search that returns the first button, in pre-order, whose text equals the
	 * given text, or null when none matches.
	 */
	private static AbstractButton button(Component component, String text) {
		if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
			return (AbstractButton) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The statistics text of the region drawn on the shown image. */
	private static String roiText(ImageViewport viewport) {
		// Walks the annotation groups of the current frame and their sets, and returns the text of
		// the first bound object of the first RoiBase found.
		ImageState state = viewport.getModel().getImageState();
		for (AnnotationGroup group : state.getInternalState().getLayerGroups(state.getPixelDataState().getCurrentFrame())) {
			for (AnnotationSet set : group.getAnnotations()) {
				for (Object graphic : set.getAll()) {
					if (graphic instanceof RoiBase) {
						return ((RoiBase) graphic).getBoundObjects().get(0).getText();
					}
				}
			}
		}
		// A fixed fallback string, so a missing region fails the SUVbw assertion with a readable
		// message instead of a NullPointerException.
		return "no region";
	}

	/**
	 * A PET slice in Bq/ml, decay corrected to the series start at 10:00, of a patient of 70 kg injected with 370 MBq
	 * of F-18 (half-life 6586.2 s) at 09:00; a central block of 32 x 32 pixels holds 5000 Bq/ml, the rest 0.
	 */
	static File pet(File dir) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.128";
		int w = 64, h = 64;
		// Two bytes per pixel: 64 x 64 pixels take 8192 bytes.
		byte[] px = new byte[w * h * 2];
		for (int i = 0; i < w * h; i++) {
			int x = i % w, y = i / w;
			// The block covers x and y from 16 to 47, that is 32 x 32 pixels centred in the 64 x
			// 64 image; the stored value 5000 is the activity itself, since the expected SUV uses
			// it unscaled.
			int v = x >= 16 && x < 48 && y >= 16 && y < 48 ? 5000 : 0;
			// Low byte first: 5000 = 0x1388 is stored as 0x88 then 0x13.
			px[2 * i] = (byte) v;
			px[2 * i + 1] = (byte) (v >> 8);
		}
		DicomTestData d = new DicomTestData(true);
		d.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", "1.2.826.0.1.82.1.1")
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0021, "DA", "20261201")
				.string(0x0008, 0x0022, "DA", "20261201")
				.string(0x0008, 0x0031, "TM", "100000")
				.string(0x0008, 0x0032, "TM", "100000")
				.string(0x0008, 0x0060, "CS", "PT")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0010, 0x0040, "CS", "F")
				.string(0x0010, 0x1020, "DS", "1.70")
				.string(0x0010, 0x1030, "DS", "70")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.82")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.82.1")
				.string(0x0020, 0x0013, "IS", "1")
				.string(0x0020, 0x0032, "DS", "-32\\-32\\0")
				.string(0x0020, 0x0037, "DS", "1\\0\\0\\0\\1\\0")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, h).us(0x0028, 0x0011, w)
				.string(0x0028, 0x0030, "DS", "2\\2")
				.string(0x0028, 0x0051, "CS", "ATTN\\DECY")
				.us(0x0028, 0x0100, 16).us(0x0028, 0x0101, 16).us(0x0028, 0x0102, 15).us(0x0028, 0x0103, 0)
				.string(0x0028, 0x1052, "DS", "0").string(0x0028, 0x1053, "DS", "1")
				.startSequence(0x0054, 0x0016).startItem()
				.string(0x0018, 0x1072, "TM", "090000")
				.string(0x0018, 0x1074, "DS", "370000000")
				.string(0x0018, 0x1075, "DS", "6586.2")
				.endItem().endSequence()
				.string(0x0054, 0x1001, "CS", "BQML")
				.string(0x0054, 0x1102, "CS", "START")
				.element(0x7FE0, 0x0010, "OW", px);
		File file = new File(dir, "pet.dcm");
		// The SOP class and instance UID handed to DicomTestData.file are the same values the data
		// set itself carries.
		Files.write(file.toPath(), DicomTestData.file(sopClass, "1.2.826.0.1.82.1.1", DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	/** A basic text SR: a report container with one finding. */
	static File sr(File dir, String finding) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.88.11";
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", "1.2.826.0.1.81.1.1")
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", "SR")
				.string(0x0008, 0x1030, "LO", "Chest")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.81")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.81.1")
				.string(0x0020, 0x0013, "IS", "1")
				.string(0x0040, 0xA040, "CS", "CONTAINER")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "11528-7").string(0x0008, 0x0102, "SH", "LN")
				.string(0x0008, 0x0104, "LO", "Radiology Report").endItem().endSequence()
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.string(0x0040, 0xA491, "CS", "COMPLETE")
				.string(0x0040, 0xA493, "CS", "UNVERIFIED")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS")
				.string(0x0040, 0xA040, "CS", "TEXT")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "121071").string(0x0008, 0x0102, "SH", "DCM")
				.string(0x0008, 0x0104, "LO", "Finding").endItem().endSequence()
				.string(0x0040, 0xA160, "UT", finding)
				.endItem().endSequence();
		File file = new File(dir, "sr.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, "1.2.826.0.1.81.1.1", DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	/** A key object selection document of the study of ViewerHarness.slice: its description and one image. */
	static File ko(File dir, String description, String imageUid) throws Exception {
		// Uses a fixed series UID and no content date.
		return ko(dir, description, imageUid, "1.2.826.0.1.83.1", null);
	}

	/** As above, in the given series, with a content date (and a content time of 10:15) unless that is null. */
	static File ko(File dir, String description, String imageUid, String seriesUid, String date) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.88.59";
		// The instance UID is the series UID plus ".1", so documents in different series never
		// share one.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", seriesUid + ".1")
				.string(0x0008, 0x0020, "DA", "20261201");
		// With a null date, neither the date nor the time is written, which is what leaves the
		// panel's date field empty.
		if (date != null) {
			d.string(0x0008, 0x0023, "DA", date).string(0x0008, 0x0033, "TM", "101500");
		}
		d.string(0x0008, 0x0060, "CS", "KO")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77")
				.string(0x0020, 0x000E, "UI", seriesUid)
				.string(0x0020, 0x0013, "IS", "1")
				.string(0x0040, 0xA040, "CS", "CONTAINER")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "113000").string(0x0008, 0x0102, "SH", "DCM")
				.string(0x0008, 0x0104, "LO", "Of Interest").endItem().endSequence()
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS")
				.string(0x0040, 0xA040, "CS", "TEXT")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "113012").string(0x0008, 0x0102, "SH", "DCM")
				.string(0x0008, 0x0104, "LO", "Key Object Description").endItem().endSequence()
				.string(0x0040, 0xA160, "UT", description)
				.endItem().startItem()
				.startSequence(0x0008, 0x1199).startItem()
				.string(0x0008, 0x1150, "UI", "1.2.840.10008.5.1.4.1.1.2")
				.string(0x0008, 0x1155, "UI", imageUid).endItem().endSequence()
				.string(0x0040, 0xA010, "CS", "CONTAINS")
				.string(0x0040, 0xA040, "CS", "IMAGE")
				.endItem().endSequence();
		File file = new File(dir, "ko.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, seriesUid + ".1", DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	/**
	 * LEADS and CODES are parallel arrays of 12 entries each; index c names a lead and gives the
	 * code appended to its coded value.
	 */
	static final String[] LEADS = { "Lead I", "Lead II", "Lead III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6" };
	/** Their SCP-ECG codes. */
	static final int[] CODES = { 1, 2, 61, 62, 63, 64, 3, 4, 5, 6, 7, 8 };

	/** A 12-lead resting ECG of 1 s at 500 Hz; lead c steps from 0 to (c + 1) * 100 uV after half a second. */
	static File ecg(File dir) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.9.1.1";
		// 500 samples at the 500 Hz sampling rate written below make 1 s.
		int samples = 500;
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", "1.2.826.0.1.80.1.1")
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", "ECG")
				.string(0x0008, 0x1030, "LO", "Resting ECG")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.80")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.80.1")
				.string(0x0020, 0x0013, "IS", "1")
				.startSequence(0x5400, 0x0100).startItem()
				.string(0x003A, 0x0004, "CS", "ORIGINAL")
				.us(0x003A, 0x0005, LEADS.length)
				.element(0x003A, 0x0010, "UL", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(samples).array())
				.string(0x003A, 0x001A, "DS", "500")
				.string(0x003A, 0x0020, "SH", "RHYTHM")
				.startSequence(0x003A, 0x0200);
		// One channel item per lead, numbered from 1, with a sensitivity of 1 in uV, so the stored
		// samples are microvolts.
		for (int c = 0; c < LEADS.length; c++) {
			d.startItem()
					.string(0x003A, 0x0202, "IS", String.valueOf(c + 1))
					.startSequence(0x003A, 0x0208).startItem()
					.string(0x0008, 0x0100, "SH", "5.6.3-9-" + CODES[c])
					.string(0x0008, 0x0102, "SH", "SCPECG")
					.string(0x0008, 0x0104, "LO", LEADS[c])
					.endItem().endSequence()
					.string(0x003A, 0x0210, "DS", "1")
					.startSequence(0x003A, 0x0211).startItem()
					.string(0x0008, 0x0100, "SH", "uV")
					.string(0x0008, 0x0102, "SH", "UCUM")
					.string(0x0008, 0x0104, "LO", "uV")
					.endItem().endSequence()
					.string(0x003A, 0x0212, "DS", "1")
					.string(0x003A, 0x0213, "DS", "0")
					.string(0x003A, 0x0214, "DS", "0")
					.us(0x003A, 0x021A, 16)
					.endItem();
		}
		d.endSequence().us(0x5400, 0x1004, 16).string(0x5400, 0x1006, "CS", "SS");
		// Twelve 16-bit channels for 500 samples take 12000 bytes.
		ByteBuffer data = ByteBuffer.allocate(samples * LEADS.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < samples; i++) {
			for (int c = 0; c < LEADS.length; c++) {
				// Samples are interleaved: for each time step, all 12 leads in order. The first
				// 250 steps are 0; after that, lead c holds (c + 1) * 100, for example 1200 uV for
				// V6.
				data.putShort((short) (i < samples / 2 ? 0 : (c + 1) * 100));
			}
		}
		// The sample data closes the waveform item and its sequence.
		d.element(0x5400, 0x1010, "OW", data.array()).endItem().endSequence();
		// Written as ecg.dcm in the given folder, which the test passes straight to the viewer.
		File file = new File(dir, "ecg.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, "1.2.826.0.1.80.1.1", DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}
}
