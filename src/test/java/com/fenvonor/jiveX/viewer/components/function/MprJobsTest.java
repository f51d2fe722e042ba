package com.fenvonor.jiveX.viewer.components.function;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationController;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's reconstructions from an axial CT series: sagittal and coronal planes, and a series of the turning plane
 * from the series generator. The actions are enabled by the licence's volume-rendering product only: the tests begin
 * behind the check, calling the registered actions as the program does after a grant.
 */
class MprJobsTest {

	private static final int SLICES = 6;

	@TempDir
	Path dir;

	/**
	 * The stored value at column x, row y of slice n (at z = 2n mm): it tells the position it stands at, most of all
	 * along the plane's rows (a weight of 10 along the given axis, 1 along the other).
	 */
	static double value(double x, double y, double n, boolean alongY) {
		return alongY ? 200 + x + 10 * y + 100 * n : 200 + 10 * x + y + 100 * n;
	}

	@Test
	void sagittalAndCoronalPlanesFromAxialSlices() throws Exception {
		assertPlane("CMD_MPR_SAGITTAL", true, new double[] { 0, 1, 0 }, new double[] { 0, 0, -1 });
		assertPlane("CMD_MPR_CORONAL", false, new double[] { 1, 0, 0 }, new double[] { 0, 0, -1 });
	}

	/**
	 * The series generator on the sagittal plane: its recording (here a half turn, at the highest frame rate) makes a series of the turning plane, one derived image a step, kept in the viewer beside the
	 * series it was made from.
	 */
	@Test
	void theSeriesGeneratorRecordsATurnOfThePlane() throws Exception {
		ViewerHarness viewer = reconstruct("CMD_MPR_SAGITTAL", true);
		int series = viewer.bean.getDicomDataModel().getNumberOfSeries();
		BaseAction generator = ResourceManager.getRegistry(ResourcePath.VB_VRT).getAction("CMD_SERIES_GENERATOR");
		assertFalse(generator.isEnabled(), "no volume-rendering product in the licence");
		SwingUtilities.invokeAndWait(() -> generator.actionPerformed(new ActionEvent(viewer.frame, 0, "CMD_SERIES_GENERATOR")));
		SeriesGeneratorDialog dialog = SeriesGeneratorDialog.getInstance(viewer.bean.getMainAccessor());
		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
		int[] frames = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			commands.getAction("CMD_HALFROTATION").actionPerformed(new ActionEvent(dialog, 0, "CMD_HALFROTATION"));
			dialog.getCountSlider().setValue(dialog.getCountSlider().getMaximum());
			frames[0] = (int) dialog.getSeriesSteps();
		});
		SwingUtilities.invokeAndWait(() -> commands.getAction("CMD_ROTATIONRECORD")
				.actionPerformed(new ActionEvent(dialog, 0, "CMD_ROTATIONRECORD")));
		ViewerHarness.waitFor(() -> viewer.bean.getDicomDataModel().getNumberOfSeries() > series, 60000);
		ViewerHarness.waitFor(() -> !RotationController.isRunning(), 60000);
		SwingUtilities.invokeAndWait(() -> commands.getAction("CMD_CLOSERECONSTRUCTIONDIALOG")
				.actionPerformed(new ActionEvent(dialog, 0, "CMD_CLOSERECONSTRUCTIONDIALOG")));
		Series made = viewer.bean.getDicomDataModel().getSeriesStream()
				.filter(s -> s.hasImages() && "MPR CT series".equals(s.getImage(0).getDicomObject().getSeriesModule().getSeriesDescription()))
				.findFirst().orElseThrow();
		// one image a step of the half turn, as many as the dialog counts
		assertTrue(frames[0] > 1, "steps " + frames[0]);
		assertEquals(frames[0], made.size());
		assertArrayEquals(new String[] { "DERIVED", "SECONDARY", "VISUSMPRROTATION" },
				made.getImage(0).getDicomObject().getDicomElement(BaseDicomTagNames.TAG_imageType).getValues());
		// the plane turns: the last step shows another picture than the first
		assertFalse(Arrays.equals(pixels(made.getImage(0)), pixels(made.getImage(frames[0] - 1))));
	}

	/**
	 * With the series generator open, the focus moves to a viewport without MPR (the axial slices shown again): the
	 * dialog resets, its commands (but close) disabled.
	 */
	@Test
	void theSeriesGeneratorResetsOnFocusOfAViewportWithoutMpr() throws Exception {
		ViewerHarness viewer = reconstruct("CMD_MPR_CORONAL", false);
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_VRT).getAction("CMD_SERIES_GENERATOR")
				.actionPerformed(new ActionEvent(viewer.frame, 0, "CMD_SERIES_GENERATOR")));
		SeriesGeneratorDialog dialog = SeriesGeneratorDialog.getInstance(viewer.bean.getMainAccessor());
		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
		try {
			assertTrue(dialog.isShowing() && commands.getAction("CMD_ROTATIONRECORD").isEnabled());
			viewer.show(SLICES, dir.resolve("CMD_MPR_CORONAL").toFile());
			SwingUtilities.invokeAndWait(() -> viewer.bean.getMainAccessor().getViewerContext().getWorkspaceModel()
					.getFirstImageViewer().getSection(0).focusViewport(0));
			assertFalse(commands.getAction("CMD_ROTATIONRECORD").isEnabled());
			assertTrue(commands.getAction("CMD_CLOSERECONSTRUCTIONDIALOG").isEnabled());
		} finally {
			SwingUtilities.invokeAndWait(() -> commands.getAction("CMD_CLOSERECONSTRUCTIONDIALOG")
					.actionPerformed(new ActionEvent(dialog, 0, "CMD_CLOSERECONSTRUCTIONDIALOG")));
		}
	}

	/** A series the generator shows goes to the active viewport, which paints it. */
	@Test
	void aSeriesShownByTheGeneratorIsPainted() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		String uid = "1.2.826.0.1.81.4";
		File slices = dir.resolve("shown").toFile();
		slices.mkdirs();
		for (int n = 1; n <= SLICES; n++) {
			int slice = n;
			ViewerHarness.slice(slices, "CT", uid, n, 1, (x, y, f) -> (int) value(x, y, slice, true));
		}
		viewer.show(SLICES, slices);
		SeriesGenerator2.showSeries(viewer.bean.getDicomDataModel().getSeries(uid), viewer.bean.getModelAccessor());
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		BufferedImage painted = viewer.paintViewport();
		// the middle of the viewport shows the slice, not the black of a viewport that renders nothing
		assertTrue((painted.getRGB(painted.getWidth() / 2, painted.getHeight() / 2) & 0xFFFFFF) != 0, "painted black");
	}

	private static byte[] pixels(DicomImage image) {
		return image.getDicomObject().getDicomElement(BaseDicomTagNames.TAG_pixelData).getValueAsByteArray();
	}

	/**
	 * Runs the MPR command on the shown axial series; the shown image is then a plane of the given row and column
	 * directions whose pixels inside the volume hold the slices' values at their place (interpolated between the
	 * slices, averaged over the slab).
	 */
	private void assertPlane(String command, boolean alongY, double[] row, double[] column) throws Exception {
		ViewerHarness viewer = reconstruct(command, alongY);
		SwingUtilities.invokeAndWait(() -> {
			DicomImage image = shown(viewer).getDicomInformation();
			short[] pixels = ((ShortSingleFramePixelData) image.getImageState().getPixelDataState().getPixelData()).getShortData();
			ImagePlane plane = image.getImagePlane();
			assertArrayEquals(row, plane.getRowOrient(), 1e-6, command);
			assertArrayEquals(column, plane.getColOrient(), 1e-6, command);
			int width = (int) Math.round(Math.sqrt(pixels.length));
			double[] anchor = plane.getAnchor();
			int inside = 0;
			for (int r = 0; r < width; r++) {
				for (int c = 0; c < width; c++) {
					// the pixel's place in the volume: column and row of the slices, slice number
					double x = anchor[0] + c * row[0] + r * column[0] + 32;
					double y = anchor[1] + c * row[1] + r * column[1] + 32;
					double n = (anchor[2] + c * row[2] + r * column[2]) / 2;
					if (x >= 1 && x <= 62 && y >= 1 && y <= 62 && n >= 1.5 && n <= SLICES - 0.5) {
						inside++;
						assertEquals(value(x, y, n, alongY), pixels[r * width + c], 2, command + " at " + c + "," + r);
					}
				}
			}
			assertTrue(inside > 400, command + ": " + inside + " pixels in the volume");
		});
	}

	/**
	 * Curved MPR: a path of three clicks on the axial plane of the MPR layout, finished by a double click, gives the
	 * stretched curved plane, reformatted along a curve through the clicked places of the volume: each control point
	 * lies where its click shows (the click's offset on screen over the view's zoom, in the axial plane), and the
	 * sampled path runs from the first click to the last in that plane.
	 */
	@Test
	void aPathDrawnOnTheAxialPlaneGivesTheCurvedPlane() throws Exception {
		ViewerHarness viewer = reconstruct("CMD_CREATE_CMPR CMD_ALL_MPR", true);
		ImageViewport[] axial = new ImageViewport[1];
		ViewerHarness.waitFor(() -> (axial[0] = viewport(viewer.frame, i -> i.getImageStateModel().getDicomInformation().isMPR()
				&& i.getImagePlane() != null && Math.abs(i.getImagePlane().getColOrient()[1]) > 0.99)) != null
				&& axial[0].getWidth() > 100, 20000);
		ImageViewport vp = axial[0];
		int[][] path = { { -60, -30 }, { 0, 20 }, { 60, -10 }, { 60, -10 } };
		for (int i = 0; i < path.length; i++) {
			int x = vp.getWidth() / 2 + path[i][0], y = vp.getHeight() / 2 + path[i][1], clicks = i == 3 ? 2 : 1;
			for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				SwingUtilities.invokeAndWait(() -> vp.dispatchEvent(new MouseEvent(vp, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false,
						id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
			}
		}
		ImageViewport[] curved = new ImageViewport[1];
		ViewerHarness.waitFor(() -> (curved[0] = viewport(viewer.frame, i -> i.getImageStateModel().getDicomInformation().isCMPR())) != null
				&& curved[0].getRenderTarget() instanceof CurvedMprView, 20000);
		assertTrue(((CurvedMprModel) curved[0].getImage()).isStretched());
		SwingUtilities.invokeAndWait(() -> {
			double zoom = vp.getModel().getImageState().getDisplayArea().getZoom(), z = vp.getImage().getImagePlane().getAnchor()[2];
			java.util.List<Point3d> points = PointStore.getPoints();
			for (int i = 0; i < 3; i++) {
				Point3d p = points.get(i), first = points.get(0);
				assertArrayEquals(new double[] { (path[i][0] - path[0][0]) / zoom, (path[i][1] - path[0][1]) / zoom, z },
						new double[] { p.x - first.x, p.y - first.y, p.z }, 1e-6, "point " + i);
			}
			java.util.List<Point3d> sampled = PointStore.toList();
			assertTrue(sampled.size() > 3, "sampled " + sampled.size());
			assertEquals(0, sampled.get(0).distance(points.get(0)), 0.5);
			assertEquals(0, sampled.get(sampled.size() - 1).distance(points.get(2)), 0.5);
			sampled.forEach(p -> assertEquals(z, p.z, 1e-6));
		});
	}

	/** The showing viewport whose image fits the test (searched through the frame's components). */
	private static ImageViewport viewport(java.awt.Container c, java.util.function.Predicate<DicomImage> fits) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof ImageViewport vp && vp.isShowing() && vp.hasImage() && fits.test(vp.getImage())) {
				return vp;
			}
			if (child instanceof java.awt.Container inner) {
				ImageViewport found = viewport(inner, fits);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The colour (packed RGB) at column x, row y of slice n: red tells the column, green the row, blue the slice. */
	static int colour(int x, int y, int n) {
		return 3 * x << 16 | 3 * y << 8 | 40 * n;
	}

	/**
	 * A 32-bit (RGB) volume: the sagittal plane of axial colour slices shows, at each pixel inside the volume, the
	 * slices' colour at its place (the plane's column, interpolated between the slices).
	 */
	@Test
	void theSagittalPlaneOfColourSlicesShowsTheirColours() throws Exception {
		String series = "1.2.826.0.1.81.3";
		File slices = dir.resolve("rgb").toFile();
		slices.mkdirs();
		for (int n = 1; n <= SLICES; n++) {
			colourSlice(slices, series, n);
		}
		ViewerHarness viewer = reconstruct("CMD_MPR_SAGITTAL", series, slices);
		SwingUtilities.invokeAndWait(() -> {
			DicomImage image = shown(viewer).getDicomInformation();
			int[] pixels = ((IntSingleFramePixelData) image.getImageState().getPixelDataState().getPixelData()).getIntData();
			ImagePlane plane = image.getImagePlane();
			int width = (int) Math.round(Math.sqrt(pixels.length));
			double[] anchor = plane.getAnchor();
			double x = anchor[0] + 32;
			int inside = 0;
			for (int r = 0; r < width; r++) {
				for (int c = 0; c < width; c++) {
					double y = anchor[1] + c + 32;
					double n = (anchor[2] - r) / 2;
					if (y >= 1 && y <= 62 && n >= 1.5 && n <= SLICES - 0.5) {
						inside++;
						int found = pixels[r * width + c];
						double[] expected = { 3 * x, 3 * y, 40 * n };
						double[] channels = { found >> 16 & 255, found >> 8 & 255, found & 255 };
						assertArrayEquals(expected, channels, 2, "at " + c + "," + r);
					}
				}
			}
			assertTrue(inside > 400, inside + " pixels in the volume");
		});
	}

	/** A 64x64 RGB slice (8 bits a sample, pixel-interleaved) of the colours above, at z = 2n mm. */
	private static void colourSlice(File dir, String series, int n) throws Exception {
		byte[] px = new byte[64 * 64 * 3];
		for (int i = 0; i < 64 * 64; i++) {
			int rgb = colour(i % 64, i / 64, n);
			px[3 * i] = (byte) (rgb >> 16);
			px[3 * i + 1] = (byte) (rgb >> 8);
			px[3 * i + 2] = (byte) rgb;
		}
		String sopClass = "1.2.840.10008.5.1.4.1.1.2", sop = series + "." + n;
		DicomTestData d = new DicomTestData(true).string(0x0008, 0x0016, "UI", sopClass).string(0x0008, 0x0018, "UI", sop)
				.string(0x0008, 0x0020, "DA", "20261201").string(0x0008, 0x0060, "CS", "CT")
				.string(0x0010, 0x0010, "PN", "Doe^Jane").string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77").string(0x0020, 0x000E, "UI", series)
				.string(0x0020, 0x0013, "IS", String.valueOf(n)).string(0x0020, 0x0052, "UI", "1.2.826.0.1.77.0")
				.string(0x0020, 0x0032, "DS", "-32\\-32\\" + (2 * n)).string(0x0020, 0x0037, "DS", "1\\0\\0\\0\\1\\0")
				.us(0x0028, 0x0002, 3).string(0x0028, 0x0004, "CS", "RGB").us(0x0028, 0x0006, 0)
				.us(0x0028, 0x0010, 64).us(0x0028, 0x0011, 64).string(0x0028, 0x0030, "DS", "1\\1")
				.us(0x0028, 0x0100, 8).us(0x0028, 0x0101, 8).us(0x0028, 0x0102, 7).us(0x0028, 0x0103, 0)
				.element(0x7FE0, 0x0010, "OB", px);
		Files.write(new File(dir, sop + ".dcm").toPath(), DicomTestData.file(sopClass, sop, DicomTestData.EXPLICIT_LE, d.bytes()));
	}

	/** The axial slices of the plane shown, and the MPR commands run on them (behind the licence check). */
	private ViewerHarness reconstruct(String command, boolean alongY) throws Exception {
		String series = "1.2.826.0.1.81." + (alongY ? 1 : 2);
		File slices = dir.resolve(command).toFile();
		slices.mkdirs();
		for (int n = 1; n <= SLICES; n++) {
			int slice = n;
			ViewerHarness.slice(slices, "CT", series, n, 1, (x, y, f) -> (int) value(x, y, slice, alongY));
		}
		return reconstruct(command, series, slices);
	}

	private ViewerHarness reconstruct(String command, String series, File slices) throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(SLICES, slices);
		for (String name : command.split(" ")) {
			BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_MPR).getAction(name);
			assertFalse(action.isEnabled(), "no volume-rendering product in the licence");
			SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(viewer.frame, 0, name)));
		}
		ViewerHarness.waitFor(() -> !series.equals(shown(viewer).getDicomInformation().getSeriesUid()), 20000);
		return viewer;
	}

	private static ImageViewportModel shown(ViewerHarness viewer) {
		return viewer.bean.getMainAccessor().getViewerContext().getWorkspaceModel().getActiveDisplayModel()
				.getFirstViewportModelWithImage();
	}
}
