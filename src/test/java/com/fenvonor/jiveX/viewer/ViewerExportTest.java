package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.FileExportChooser;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageEncodingFileFilter;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ImageSizePanel;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.PrintPreviewDialog;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.scaled.ScaledHeaderFooter;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export of the shown image and of its series to image files, from the image's context menu as a user runs it: the
 * export notice is acknowledged, a PNG file name is chosen in the export chooser, and the export thread writes the
 * files, which read back as the pictures the viewport shows.
 */
class ViewerExportTest {

	@TempDir
	Path dir;

	@Test
	void theShownImageAndItsSeriesAreWrittenAsPngFiles() throws Exception {
		File slices = dir.resolve("ct").toFile();
		slices.mkdir();
		for (int i = 1; i <= 3; i++) {
			ViewerHarness.slice(slices, "CT", "1.2.826.0.1.77.9", i, 1);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(3, slices);
		BufferedImage shown = viewer.paintViewport();

		export(viewer, "CMD_IMAGE_EXPORT", "image", "image.png");
		assertShownPicture(shown, ImageIO.read(dir.resolve("image.png").toFile()));

		export(viewer, "CMD_SERIES_EXPORT", "series", "series_0001.png", "series_0002.png", "series_0003.png");
		for (int i = 1; i <= 3; i++) {
			assertShownPicture(shown, ImageIO.read(dir.resolve("series_000" + i + ".png").toFile()));
		}
		assertEquals(4, dir.toFile().list((d, name) -> name.endsWith(".png")).length);
	}

	/**
	 * Print of the shown image from the context menu to the machine's printer, here javax.print's PostScript
	 * printer writing into a file (FilePrinterLookup): the print preview opens, its Print button prints the page with
	 * the image.
	 */
	@Test
	void theShownImagePrintsAPageIntoAFile() throws Exception {
		File slices = dir.resolve("mr").toFile();
		slices.mkdir();
		ViewerHarness.slice(slices, "MR", "1.2.826.0.1.77.10", 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, slices);
		File printed = dir.resolve("printed.ps").toFile();
		FilePrinterLookup.printTo(printed);
		try {
			SwingUtilities.invokeLater(viewer.contextMenuItem("CMD_IMAGE_PRINT")::doClick);
			PrintPreviewDialog preview = ViewerHarness.waitForShown(PrintPreviewDialog.class, 20000);
			SwingUtilities.invokeAndWait(() -> button(preview, "CMD_OK_PRINT").doClick());
			ViewerHarness.waitFor(() -> printed.length() > 0 && Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> "AbstractPrinterJobThread".equals(t.getName())), 30000);
		} finally {
			FilePrinterLookup.remove();
		}
		String page = Files.readString(printed.toPath());
		assertTrue(page.startsWith("%!PS-Adobe"), "a PostScript document");
		assertTrue(page.contains("%%Page: 1 1") && page.contains("showpage"), "one printed page");
		// the page draws the viewport's picture (an empty print viewport draws only its fills and frame)
		assertTrue(page.contains(" colorimage"), "the image on the printed page");
	}

	/**
	 * Print of a view of two sections from the tool bar's Print view: a second series column (the series matrix's
	 * add-column button), the MR dropped from the series tree on it, the CT left in the first. The preview's Print
	 * button prints the page, which draws the picture of each section side by side (the first section was black), each
	 * with its corner texts over it (they were left out).
	 */
	@Test
	void aViewOfTwoSectionsPrintsThePictureOfEach() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(2, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.77.11", 1, 1),
				ViewerHarness.slice(dir.toFile(), "MR", "1.2.826.0.1.77.12", 1, 1));
		ResourceActionRegistry layout = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
		SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_ADD_COLUMN").actionPerformed(null));
		File printed = dir.resolve("view.ps").toFile();
		try {
			List<Component> viewports = ViewerHarness.shown(viewer.frame, c -> c instanceof ImageViewport);
			ThumbnailTreeView tree = ViewerHarness.find(viewer.frame, ThumbnailTreeView.class);
			SwingUtilities.invokeAndWait(() -> tree.getDragHandler().getEventListener().dropOnViewport(
					(ImageViewport) viewports.get(1), false, viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.77.12"), 0));
			ImageViewerModel sections = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer();
			assertEquals("1.2.826.0.1.77.11", sections.getSection(0).getImageCollection().getImage(0).getSeriesUid());
			assertEquals("1.2.826.0.1.77.12", sections.getSection(1).getImageCollection().getImage(0).getSeriesUid());
			FilePrinterLookup.printTo(printed);
			// the tool bar's button of the action the start puts on it (JiveXViewer.registerPrintActions)
			AbstractButton printView = new JToolBar().add(ResourceManager.getRegistry(ResourcePath.JIVEX_DV).getAction("CMD_VIEW_PRINT"));
			SwingUtilities.invokeLater(printView::doClick);
			PrintPreviewDialog preview = ViewerHarness.waitForShown(PrintPreviewDialog.class, 20000);
			SwingUtilities.invokeAndWait(() -> button(preview, "CMD_OK_PRINT").doClick());
			ViewerHarness.waitFor(() -> printed.length() > 0 && Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> "AbstractPrinterJobThread".equals(t.getName())), 30000);
		} finally {
			FilePrinterLookup.remove();
			SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_REMOVE_COLUMN").actionPerformed(null));
		}
		// each picture's place on the page ([width 0 0 height x y]concat before it draws): two, one beside the other
		String page = Files.readString(printed.toPath());
		Matcher picture = Pattern.compile("\\[([\\d.]+) 0 0 [\\d.]+ ([\\d.]+) [\\d.]+\\]concat\\s+\\d+ \\d+ 8\\[[^\\]]*\\]/imageSrc load false 3 colorimage")
				.matcher(page);
		List<double[]> places = new ArrayList<>();
		Map<Double, List<List<String>>> rasters = new HashMap<>();
		while (picture.find()) {
			double x = Double.parseDouble(picture.group(2));
			if (!rasters.containsKey(x)) {
				places.add(new double[] { x, Double.parseDouble(picture.group(1)) });
			}
			rasters.computeIfAbsent(x, place -> new ArrayList<>()).add(page.substring(picture.end()).lines().limit(400).toList());
		}
		assertEquals(2, places.size(), "a picture of each section on the printed page");
		places.sort(Comparator.comparingDouble(place -> place[0]));
		assertTrue(places.get(0)[0] + places.get(0)[1] <= places.get(1)[0], "side by side");
		// the section's corner texts are drawn over its picture, as a raster of its place whose upper rows (one line a
		// row), the corner of the texts, differ from the picture's (blank above the image)
		for (List<List<String>> place : rasters.values()) {
			assertTrue(place.size() == 2 && !place.get(0).equals(place.get(1)), "the corner texts of each section");
		}
	}

	/**
	 * Print of the shown series from the tool bar's "Print series" button (the registered command, as the start's tool
	 * bar holds it): one page for each image, and each page's corner texts name the image the page shows (image
	 * number, slice), not those of the first page.
	 */
	@Test
	void eachPageOfAPrintedSeriesNamesItsOwnImage() throws Exception {
		File slices = dir.resolve("series").toFile();
		slices.mkdir();
		for (int i = 1; i <= 3; i++) {
			ViewerHarness.slice(slices, "CT", "1.2.826.0.1.77.11", i, 1);
		}
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(3, slices);
		File printed = dir.resolve("series.ps").toFile();
		FilePrinterLookup.printTo(printed);
		try {
			AbstractButton printSeries = new JToolBar()
					.add(ResourceManager.getRegistry(ResourcePath.JIVEX_DV).getAction("CMD_SERIES_PRINT"));
			SwingUtilities.invokeLater(printSeries::doClick);
			PrintPreviewDialog preview = ViewerHarness.waitForShown(PrintPreviewDialog.class, 20000);
			SwingUtilities.invokeAndWait(() -> button(preview, "CMD_OK_PRINT").doClick());
			ViewerHarness.waitFor(() -> printed.length() > 0 && Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> "AbstractPrinterJobThread".equals(t.getName())), 30000);
		} finally {
			FilePrinterLookup.remove();
		}
		String[] pages = Files.readString(printed.toPath()).split("%%Page: ");
		assertEquals(4, pages.length, "three printed pages");
		// The slices differ only in their number and position: the page's picture (its last raster, one line a row,
		// the corner texts over the image) differs from page to page in its upper part, the corners of the
		// image's texts, only when each page's texts are those of its own image (with the first page's texts on
		// every page, only the rows of the page number at the foot differ).
		assertEquals(3, Arrays.stream(pages).skip(1)
				.map(page -> page.substring(page.lastIndexOf("colorimage")).lines().limit(400).toList())
				.distinct().count(), "each page's texts name its own image");
	}

	/**
	 * Runs the export entry of the context menu, answers its notice and chooser with a PNG file name, and waits until
	 * the export thread has written the files.
	 */
	private void export(ViewerHarness viewer, String command, String name, String... written) throws Exception {
		SwingUtilities.invokeLater(viewer.contextMenuItem(command)::doClick);
		JOptionPane notice = ViewerHarness.waitForShown(JOptionPane.class, 20000);
		SwingUtilities.invokeAndWait(() -> ViewerHarness.find(notice, JButton.class).doClick());
		FileExportChooser chooser = ViewerHarness.waitForShown(FileExportChooser.class, 20000);
		File file = new File(dir.toFile(), name);
		SwingUtilities.invokeAndWait(() -> {
			for (FileFilter filter : chooser.getChoosableFileFilters()) {
				if (filter instanceof ImageEncodingFileFilter
						&& "PNG".equals(((ImageEncodingFileFilter) filter).getFormatName())) {
					chooser.setFileFilter(filter);
				}
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		ViewerHarness.waitFor(() -> Arrays.stream(written).allMatch(f -> dir.resolve(f).toFile().exists())
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "ImageExportThread".equals(t.getName())),
				20000);
	}

	/**
	 * The written picture has the viewport's size and, where it holds the image (not the black fill around it), the
	 * viewport's pixels apart from its frame and texts.
	 */
	private static void assertShownPicture(BufferedImage shown, BufferedImage written) {
		assertEquals(shown.getWidth(), written.getWidth(), "width");
		assertEquals(shown.getHeight(), written.getHeight(), "height");
		int same = 0, all = 0;
		for (int y = 0; y < shown.getHeight(); y += 3) {
			for (int x = 0; x < shown.getWidth(); x += 3) {
				if ((written.getRGB(x, y) & 0xffffff) == 0) {
					continue;
				}
				all++;
				if (Math.abs((shown.getRGB(x, y) & 0xff) - (written.getRGB(x, y) & 0xff)) <= 8) {
					same++;
				}
			}
		}
		assertTrue(all > shown.getWidth() * shown.getHeight() / 9 / 2, all + " image pixels");
		assertTrue(same > all * 9 / 10, same + " of " + all + " pixels as shown");
		ViewerOpenFilesTest.assertCheckerboardShown(written);
	}

	@Test
	void aWidthTypedWithALeadingZeroKeepsAllItsDigits() throws Exception {
		ImageSizePanel panel = new ImageSizePanel();
		panel.setOriginalSize(new Dimension(2000, 1000));
		SwingUtilities.invokeAndWait(() -> { });
		JTextField width = (JTextField) panel.getComponent(1);
		width.setText("01000");
		panel.focusLost(new FocusEvent(width, FocusEvent.FOCUS_LOST));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(new Dimension(1000, 500), panel.getTypedSize());
	}

	/**
	 * A print page's header (an HTML pane, as the print's header sheet makes it) shown in a portrait page: once
	 * painted at the page's width, painting it again asks for no further paint, so the shown page is not repainted
	 * without end.
	 */
	@Test
	void aShownPrintHeaderAsksForNoFurtherPaint() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ScaledHeaderFooter header = new ScaledHeaderFooter(new JEditorPane("text/html",
					"<html><body><table><tr><td>Patient A</td><td>CT 2026-12-15</td></tr></table></body></html>"));
			JPanel page = new JPanel(null);
			page.setPreferredSize(new Dimension(400, 600));
			header.setBounds(0, 0, 400, 60);
			page.add(header);
			JFrame frame = new JFrame();
			try {
				frame.add(page);
				frame.pack();
				frame.setVisible(true);
				RepaintManager repaints = RepaintManager.currentManager(header);
				BufferedImage image = new BufferedImage(400, 60, BufferedImage.TYPE_INT_ARGB);
				for (int i = 0; i < 2; i++) {
					repaints.markCompletelyClean(header);
					Graphics2D g = image.createGraphics();
					header.paint(g);
					g.dispose();
				}
				assertTrue(repaints.getDirtyRegion(header).isEmpty(), "no paint asked by painting the header");
			} finally {
				frame.dispose();
			}
		});
	}

	/**
	 * A print page's HTML header gets its small font in its own pane only: an HTML pane made afterwards elsewhere in
	 * the program keeps the body font of Swing's default style sheet (14), not the header's 12px.
	 */
	@Test
	void aPrintHeaderLeavesTheFontOfOtherHtmlPanes() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			new ScaledHeaderFooter(new JEditorPane("text/html", "<html><body>Patient A</body></html>"));
			JEditorPane other = new JEditorPane("text/html", "<html><body>Report</body></html>");
			StyleSheet sheet = ((HTMLDocument) other.getDocument()).getStyleSheet();
			assertEquals(14, sheet.getFont(sheet.getRule("body")).getSize());
		});
	}

	/** The button of a shown dialog that runs the command. */
	private static AbstractButton button(Component component, String command) {
		if (component instanceof AbstractButton
				&& command.equals(((AbstractButton) component).getActionCommand())) {
			return (AbstractButton) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				AbstractButton found = button(child, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
