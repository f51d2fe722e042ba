package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * The DICOM viewer as its start builds it behind the licence terms dialog: one viewer bean in the main frame for the
 * test run, as the program has one; each test's files replace the shown ones as a later start's files do (reset,
 * then show). Also writes the small DICOM series the viewer tests show.
 */
public final class ViewerHarness {

	private static ViewerHarness viewer;

	public final JFrame frame;
	public final ExtendedViewerBean bean;

	private ViewerHarness(JFrame frame, ExtendedViewerBean bean) {
		this.frame = frame;
		this.bean = bean;
	}

	/** The viewer of the test run, made on first use. */
	public static synchronized ViewerHarness get() throws Exception {
		if (viewer == null) {
			viewer = open();
		}
		return viewer;
	}

	private static ViewerHarness open() throws Exception {
		Object[] made = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				JFrame frame = new JFrame("viewer test");
				ExtendedViewerBean bean = new ExtendedViewerBean();
				bean.setParentFrame(frame);
				frame.add(bean);
				frame.setSize(1200, 800);
				frame.setVisible(true);
				// the export and print commands the start registers for the image's context menu
				JiveXViewer.registerExportActions(frame, bean);
				JiveXViewer.registerPrintActions(frame, bean);
				// the host's answers to the viewer's requests for the user's rights and to keep a generated series
				JiveXViewer.registerHostRequests(bean);
				made[0] = frame;
				made[1] = bean;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return new ViewerHarness((JFrame) made[0], (ExtendedViewerBean) made[1]);
	}

	/**
	 * Shows the files in place of the shown ones, as the start does with a later start's files (reset, then show),
	 * and waits until the image list holds the given number of images.
	 */
	public void show(int expectedImages, File... files) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				bean.reset();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		bean.showFiles(files);
		waitFor(() -> bean.getDicomDataModel().getNumberOfImages() >= expectedImages, 20000);
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + millis + " ms");
			}
			Thread.sleep(100);
		}
	}

	/** The first image viewport of the workspace painted into an image, as it shows on screen. */
	public BufferedImage paintViewport() throws Exception {
		BufferedImage[] image = new BufferedImage[1];
		SwingUtilities.invokeAndWait(() -> {
			ImageViewport viewport = find(frame.getContentPane(), ImageViewport.class);
			image[0] = new BufferedImage(viewport.getWidth(), viewport.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image[0].createGraphics();
			viewport.paint(g);
			g.dispose();
		});
		return image[0];
	}

	/**
	 * Right-clicks the middle of the first image viewport, as a user opens the image's context menu, and gives the
	 * entry of the menu (or of one of its submenus) that runs the command.
	 */
	JMenuItem contextMenuItem(String command) throws Exception {
		return contextMenuItem(frame.getContentPane(), command);
	}

	/** The same for the first image viewport in the component (the review client's viewer). */
	public static JMenuItem contextMenuItem(Container root, String command) throws Exception {
		JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			ImageViewport viewport = find(root, ImageViewport.class);
			int x = viewport.getWidth() / 2, y = viewport.getHeight() / 2;
			long now = System.currentTimeMillis();
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, now,
					InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, true,
					MouseEvent.BUTTON3));
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false,
					MouseEvent.BUTTON3));
			item[0] = menuItem(ContextMenuController.getInstance().getPopupMenu(), command);
		});
		if (item[0] == null) {
			throw new AssertionError("no context menu entry " + command);
		}
		return item[0];
	}

	/**
	 * Clicks the image context menu's mode entry that switches the menu to the state the command names
	 * (CMD_CONTEXTMENUUSERDEFINED, CMD_CONTEXTMENUMAXIMIZED), as a user does, and gives the entry's text.
	 */
	String switchContextMenu(String command) throws Exception {
		JMenuItem item = contextMenuItem(command);
		SwingUtilities.invokeAndWait(item::doClick);
		return item.getText();
	}

	private static JMenuItem menuItem(MenuElement menu, String command) {
		if (menu == null) {
			return null;
		}
		if (menu instanceof JMenuItem && command.equals(((AbstractButton) menu).getActionCommand())) {
			return (JMenuItem) menu;
		}
		for (MenuElement child : menu.getSubElements()) {
			JMenuItem found = menuItem(child, command);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first component of the type in a shown window (a dialog the viewer opens), waited for. */
	static <T> T waitForShown(Class<T> type, long millis) throws Exception {
		Object[] found = new Object[1];
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (Window window : Window.getWindows()) {
						T component = window.isShowing() ? find(window, type) : null;
						if (component != null && ((Component) component).isShowing()) {
							found[0] = component;
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return found[0] != null;
		}, millis);
		return type.cast(found[0]);
	}

	/**
	 * A side bar tab pressed as a user does, until the first shown component of the given kind (its panel) shows: the
	 * side bar hides itself at times (its auto-hide timer, the pointer away), and a tab left pressed closes on a press.
	 */
	public Component openTab(String tabPattern, Predicate<Component> content) throws Exception {
		AbstractButton tab = (AbstractButton) shown(frame, c -> String.valueOf(c.getName()).matches(tabPattern)).get(0);
		Component[] panel = new Component[1];
		waitFor(() -> {
			List<Component> panels = shown(frame, content);
			if (panels.isEmpty() && !tab.isSelected()) {
				SwingUtilities.invokeLater(tab::doClick);
			}
			return !panels.isEmpty() && (panel[0] = panels.get(0)) != null;
		}, 5000);
		return panel[0];
	}

	/** The components under the root that show on screen and are of the given kind. */
	public static List<Component> shown(Component root, Predicate<Component> kind) {
		List<Component> found = new ArrayList<>();
		try {
			SwingUtilities.invokeAndWait(() -> collect(root, kind, found));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	private static void collect(Component component, Predicate<Component> kind, List<Component> found) {
		if (kind.test(component) && component.isShowing()) {
			found.add(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, kind, found);
			}
		}
	}

	public static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A 16-bit CT, MR or MG (breast tomosynthesis) slice of a checkerboard (blocks of 8 pixels, stored values about 200 and 1200, window
	 * 600/1600), with patient, study and series values and its slice position.
	 */
	public static File slice(File dir, String modality, String seriesUid, int number, int frames) throws Exception {
		return slice(dir, modality, seriesUid, number, frames, (x, y, f) -> (x / 8 + y / 8 + f) % 2 == 0 ? 200 : 1200);
	}

	/** A stored value of each pixel of a 64x64 slice, by column, row and frame. */
	public interface Pixels {
		int value(int x, int y, int frame);
	}

	/** A 16-bit CT or MR slice as above whose stored values are the given ones (window 600/1600). */
	public static File slice(File dir, String modality, String seriesUid, int number, int frames, Pixels pixels)
			throws Exception {
		return slice(dir, modality, seriesUid, number, frames, pixels, d -> { });
	}

	/** A slice as above with more elements of the test's own (e.g. a time point's acquisition time). */
	public static File slice(File dir, String modality, String seriesUid, int number, int frames, Pixels pixels,
			Consumer<DicomTestData> more) throws Exception {
		int w = 64, h = 64;
		byte[] px = new byte[w * h * 2 * frames];
		for (int f = 0; f < frames; f++) {
			for (int i = 0; i < w * h; i++) {
				int x = i % w, y = i / w;
				int v = pixels.value(x, y, f);
				px[2 * (f * w * h + i)] = (byte) v;
				px[2 * (f * w * h + i) + 1] = (byte) (v >> 8);
			}
		}
		// MG: a breast tomosynthesis image (its frames the slices of the breast)
		String sopClass = "CT".equals(modality) ? "1.2.840.10008.5.1.4.1.1.2"
				: "MG".equals(modality) ? "1.2.840.10008.5.1.4.1.1.13.1.3" : "1.2.840.10008.5.1.4.1.1.4";
		String sop = seriesUid + "." + number;
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", sop)
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", modality)
				.string(0x0008, 0x1030, "LO", "Chest")
				.string(0x0008, 0x103E, "LO", modality + " series")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0010, 0x0030, "DA", "19700101")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77")
				.string(0x0020, 0x000E, "UI", seriesUid)
				.string(0x0020, 0x0013, "IS", String.valueOf(number))
				.string(0x0020, 0x0052, "UI", "1.2.826.0.1.77.0")
				.string(0x0020, 0x0032, "DS", "-32\\-32\\" + (2 * number))
				.string(0x0020, 0x0037, "DS", "1\\0\\0\\0\\1\\0")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2");
		if ("MG".equals(modality)) {
			// a left craniocaudal view
			d.string(0x0018, 0x5101, "CS", "CC").string(0x0020, 0x0062, "CS", "L");
		}
		more.accept(d);
		if (frames > 1) {
			d.string(0x0028, 0x0008, "IS", String.valueOf(frames));
		}
		d.us(0x0028, 0x0010, h).us(0x0028, 0x0011, w)
				.string(0x0028, 0x0030, "DS", "1\\1")
				.us(0x0028, 0x0100, 16).us(0x0028, 0x0101, 12).us(0x0028, 0x0102, 11).us(0x0028, 0x0103, 0)
				.string(0x0028, 0x1050, "DS", "600").string(0x0028, 0x1051, "DS", "1600")
				.element(0x7FE0, 0x0010, "OW", px);
		File file = new File(dir, sop + ".dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, sop, DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}
}
