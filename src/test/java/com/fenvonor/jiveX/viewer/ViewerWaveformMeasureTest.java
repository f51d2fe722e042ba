package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.waveform.annotation.DistanceAmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.HeartRateWaveform;
import com.fenvonor.dicomTk.waveform.annotation.WaveformLayer;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConfigParser;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ECG's measurement tools of the waveform panel: the distance/amplitude measure drawn with the mouse on the ECG
 * viewport, from the start of a lead's trace to the top of its step, reads the time and the amplitude of the ECG's
 * samples (sampling frequency, channel sensitivity); the heart rate tool reads an interval's time and rate; the copied
 * view shows the measure's labels beside it; the panel's compare draws another ECG at the sheet's scale.
 */
class ViewerWaveformMeasureTest {

	@TempDir
	Path dir;

	private static void mouse(ImageViewport vp, int id, int x, int y) throws Exception {
		boolean button = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED;
		SwingUtilities.invokeAndWait(() -> vp.dispatchEvent(new MouseEvent(vp, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				button ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON)));
	}

	/** The waveform panel's measure toggle selected or deselected and performed, as its button does. */
	private static void tool(String command, boolean on) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			BaseAction action = ResourceManager.getRegistry(ResourcePath.WAVEFORM).getAction(command);
			action.setSelected(on);
			action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, command));
		});
	}

	/**
	 * The distance/amplitude measure drawn with the mouse on the shown ECG from the start of the last lead's trace (V6:
	 * it steps from 0 to 1200 uV at sample 250 of 500, 500 Hz) to the top of its step; gives the two screen points.
	 */
	private static Point[] drawMeasure(ViewerHarness viewer, ImageViewport vp) throws Exception {
		Point[] step = stepOfTheLastLead(vp.getModel().getImageState());
		Point from = step[0], to = step[1];
		tool("CMD_MEASURE_DISTANCE_AMPLITUDE", true);
		mouse(vp, MouseEvent.MOUSE_PRESSED, from.x, from.y);
		Thread.sleep(300);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
		mouse(vp, MouseEvent.MOUSE_RELEASED, to.x, to.y);
		viewer.paintViewport();
		tool("CMD_MEASURE_DISTANCE_AMPLITUDE", false);
		return step;
	}

	/** The screen points of the start of the last lead's trace and of the top of its step. */
	private static Point[] stepOfTheLastLead(ImageState state) {
		double[] trace = null;
		for (var set : state.getInternalState().getAnnotations()) {
			for (AbstractGraphicObject g : set.getGraphics()) {
				trace = g instanceof WaveformLayer ? g.getPoints2() : trace;
			}
		}
		assertNotNull(trace, "no ECG layer");
		int step = 0;
		while (trace[2 * step + 1] == trace[1]) {
			step++;
		}
		assertEquals(250, step);
		return new Point[] { screen(state, trace[0], trace[1]), screen(state, trace[2 * step], trace[2 * step + 1]) };
	}

	private static ImageViewport showEcg(ViewerHarness viewer, File ecg) throws Exception {
		SwingUtilities.invokeAndWait(() -> viewer.bean.setWaveformPanelEnabled(true));
		// in one section, whatever layout an earlier test left
		showLaidOut(viewer, 1, ecg);
		return ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
	}

	@Test
	void aDistanceAndAmplitudeMeasuredOnTheEcg() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		ImageViewport vp = showEcg(viewer, ViewerFunctionJobsTest.ecg(dir.toFile()));
		viewer.paintViewport();
		ImageState state = vp.getModel().getImageState();
		drawMeasure(viewer, vp);
		DistanceAmplitudeMeasure measure = null;
		for (var set : state.getInternalState().getAnnotations()) {
			for (AbstractGraphicObject g : set.getGraphics()) {
				measure = g instanceof DistanceAmplitudeMeasure ? (DistanceAmplitudeMeasure) g : measure;
			}
		}
		assertNotNull(measure, "no distance/amplitude measure on the ECG");
		// 250 samples at 500 Hz, 1200 uV at 1 uV per stored unit; within a screen pixel of the sheet's zoom
		double pixel = 1 / state.getDisplayArea().getZoom() * state.getPixelDataState().getZoomX();
		Waveform waveform = state.getWaveform();
		ChannelState channel = waveform.getMeasurementSet().getChannels()
				.get(waveform.getProcessingSettings().getDefaultSignalType());
		String time = measure.getBoundObject().getText().replace(',', '.');
		String amplitude = measure.getAmplitudeLabel().getText().replace(',', '.');
		assertEquals(0.5, Double.parseDouble(time.replace(" sec.", "")), 1.5 * pixel / channel.getSpeed().getSpacing(), time);
		assertEquals(1.2, Double.parseDouble(amplitude.replace(" mV", "")), 1.5 * pixel / channel.getGain().getSpacing(), amplitude);
	}

	/** The panel's centimetre grid box shows the centimetre grid on the ECG, and the millimetre grid box the millimetre grid. */
	@Test
	void eachGridBoxShowsItsOwnGrid() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		ImageViewport vp = showEcg(viewer, ViewerFunctionJobsTest.ecg(dir.toFile()));
		Waveform waveform = vp.getModel().getImageState().getWaveform();
		boolean mm = waveform.isGridMm();
		tool("CMD_GRID_CM", !waveform.isGridCm());
		assertEquals(mm, waveform.isGridMm());
		boolean cm = waveform.isGridCm();
		tool("CMD_GRID_MM", !mm);
		assertEquals(!mm, waveform.isGridMm());
		assertEquals(cm, waveform.isGridCm());
	}

	/**
	 * The view of the measured ECG copied with the viewing section's "Copy view" command (the viewer's screenshot of
	 * a view): the measure's labels stand beside it, with no leader line running off to the sheet's corner; above the
	 * measure the copy is the view as painted before the measure.
	 */
	@Test
	void theCopiedViewOfAMeasuredEcgShowsTheLabelsBesideTheMeasure() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		ImageViewport vp = showEcg(viewer, ViewerFunctionJobsTest.ecg(dir.toFile()));
		BufferedImage before = viewer.paintViewport();
		Point top = drawMeasure(viewer, vp)[1];
		SwingUtilities.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null));
		SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS)
				.getAction("CMD_COPYTOCLIPBOARD_VIEW").actionPerformed(new ActionEvent(vp, ActionEvent.ACTION_PERFORMED, "")));
		Image copied = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		BufferedImage shot = new BufferedImage(copied.getWidth(null), copied.getHeight(null), BufferedImage.TYPE_INT_RGB);
		shot.getGraphics().drawImage(copied, 0, 0, null);
		assertEquals(before.getWidth(), shot.getWidth());
		for (int y = 3; y < top.y - 12; y++) {
			for (int x = 3; x < shot.getWidth() - 3; x++) {
				assertEquals(before.getRGB(x, y), shot.getRGB(x, y), "copied view differs above the measure at " + x + "," + y);
			}
		}
	}

	/**
	 * The heart rate tool (time range over several leads): beats marked with the mouse at the start of the last lead's
	 * trace and at its step (250 samples at 500 Hz) read the interval's time and the rate it gives, 60 / 0.5 s.
	 */
	@Test
	void aHeartRateMarkedOnTheEcg() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		ImageViewport vp = showEcg(viewer, ViewerFunctionJobsTest.ecg(dir.toFile()));
		viewer.paintViewport();
		ImageState state = vp.getModel().getImageState();
		Point[] step = stepOfTheLastLead(state);
		Point from = step[0], to = step[1];
		tool("CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS", true);
		// a beat clicked at each point, the last one with a double click, which ends the marking (the mouse moves
		// to each beat, not between the two clicks of the double click)
		int[][] clicks = { { from.x, 1 }, { to.x, 1 }, { to.x, 2 } };
		for (int[] click : clicks) {
			SwingUtilities.invokeAndWait(() -> {
				for (int id : click[1] == 2 ? new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }
						: new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
					vp.dispatchEvent(new MouseEvent(vp, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED
							? InputEvent.BUTTON1_DOWN_MASK : 0, click[0], from.y, click[1], false,
							id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
				}
			});
		}
		viewer.paintViewport();
		tool("CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS", false);
		HeartRateWaveform rate = null;
		for (var set : state.getInternalState().getAnnotations()) {
			for (AbstractGraphicObject g : set.getGraphics()) {
				rate = g instanceof HeartRateWaveform ? (HeartRateWaveform) g : rate;
			}
		}
		assertNotNull(rate, "no heart rate on the ECG");
		// the first interval's label: its time and the rate, within a screen pixel of the sheet's zoom
		String text = rate.buildLabelText(state.getPixelView(), false, 0).toString().replace(',', '.');
		Matcher read = Pattern.compile("(\\d+\\.\\d+) sec\\.\nHF (\\d+)").matcher(text);
		assertTrue(read.matches(), text);
		double pixel = 1 / state.getDisplayArea().getZoom() * state.getPixelDataState().getZoomX();
		double seconds = 1.5 * pixel / state.getWaveform().getMeasurementSet().getChannels()
				.get(state.getWaveform().getProcessingSettings().getDefaultSignalType()).getSpeed().getSpacing();
		assertEquals(0.5, Double.parseDouble(read.group(1)), seconds, text);
		assertEquals(120, Integer.parseInt(read.group(2)), 60 / (0.5 - seconds) - 120, text);
		// the average over the marked beats: one interval, so the same time and rate
		String average = rate.buildLabelText(state.getPixelView(), true, 0).toString().replace(',', '.');
		Matcher mean = Pattern.compile("\\[ (\\d+\\.\\d+) sec\\.. HF (\\d+) \\]").matcher(average);
		assertTrue(mean.matches(), average);
		assertEquals(0.5, Double.parseDouble(mean.group(1)), seconds, average);
		assertEquals(120, Integer.parseInt(mean.group(2)), 60 / (0.5 - seconds) - 120, average);
	}

	/** An ECG study's protocol: its series side by side in one row of viewing sections (one section a series). */
	private static String protocol(int sections) {
		String layout = "", section = "";
		for (int i = 1; i <= sections; i++) {
			layout += "<Column ratio=\"" + 100.0 / sections + "%\"><Row ratio=\"100.0%\"/></Column>";
			section += "<ViewingSectionValue cols=\"1\" rows=\"1\" seriesindex=\"" + i + "\"/>";
		}
		return "<HangingProtocolConfiguration><HangingProtocolConfigurationValue alias=\"ECG\" modality=\"ECG\" "
				+ "studydescription=\"Resting ECG\"><ViewingSectionLayout><Layout name=\"" + sections + "x1\" group=\"ALL\" "
				+ "autoFitMonitor=\"true\">" + layout + "</Layout></ViewingSectionLayout><ViewingSection cols=\"" + sections
				+ "\" rows=\"1\">" + section + "</ViewingSection></HangingProtocolConfigurationValue></HangingProtocolConfiguration>";
	}

	/** The files shown as laid out by an ECG protocol of that many sections. */
	private static void showLaidOut(ViewerHarness viewer, int sections, File... files) throws Exception {
		for (HangingProtocol hp : HangingProtocolConfigParser.parseHangingProtocols(RootElement.parseXMLString(protocol(sections))).getProtocols()) {
			viewer.bean.getMainAccessor().getHangingProtocol().addProtocol(hp);
		}
		try {
			viewer.show(files.length, files);
		} finally {
			viewer.bean.getMainAccessor().getHangingProtocol().clear();
			viewer.bean.getMainAccessor().getHangingProtocol().setPrimaryProtocol(null);
		}
	}

	@Test
	void aVisibleEcgComparedIsDrawnAtTheSheetsScale() throws Exception {
		File one = ViewerFunctionJobsTest.ecg(dir.toFile());
		File two = dir.resolve("ecg2.dcm").toFile();
		Files.write(two.toPath(), new String(Files.readAllBytes(one.toPath()), StandardCharsets.ISO_8859_1)
				.replace("1.2.826.0.1.80.1", "1.2.826.0.1.80.2").getBytes(StandardCharsets.ISO_8859_1));
		ViewerHarness viewer = ViewerHarness.get();
		SwingUtilities.invokeAndWait(() -> viewer.bean.setWaveformPanelEnabled(true));
		showLaidOut(viewer, 2, one, two);
		try {
			ImageViewerModel sections = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer();
			assertEquals(2, sections.getSectionCount());
			Waveform shown = sections.getSection(0).getViewportModels().get(0).getImageState().getWaveform();
			Waveform other = sections.getSection(1).getViewportModels().get(0).getImageState().getWaveform();
			// the first ECG made active by a click, then the panel's compare button
			ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
			mouse(vp, MouseEvent.MOUSE_PRESSED, 50, 50);
			mouse(vp, MouseEvent.MOUSE_RELEASED, 50, 50);
			AbstractButton compare = button(viewer.frame.getContentPane(), "CMD_MEASURE_COMPARE_VISIBLE");
			SwingUtilities.invokeAndWait(compare::doClick);
			viewer.paintViewport();
			assertTrue(shown.getChildPanels().contains(other), "the other ECG is not compared");
			for (int i = 0; i < ViewerFunctionJobsTest.LEADS.length; i++) {
				Lead own = lead(shown, i), linked = lead(other, i);
				assertEquals(own.getGeometry().getStartPoint(), linked.getGeometry().getStartPoint(), own.getName());
				assertArrayEquals(own.getGeometry().getXPoints(), linked.getGeometry().getXPoints(), own.getName());
			}
			SwingUtilities.invokeAndWait(compare::doClick);
		} finally {
			// the viewer left with one section, as found
			showLaidOut(viewer, 1, one);
		}
	}

	private static Lead lead(Waveform waveform, int index) {
		return waveform.getProcessingSettings().getDataBySignalType(waveform.getProcessingSettings().getDefaultSignalType())
				.getSegment(index);
	}

	private static AbstractButton button(Component component, String command) {
		if (component instanceof AbstractButton && command.equals(((AbstractButton) component).getActionCommand())) {
			return (AbstractButton) component;
		}
		for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
			AbstractButton found = button(child, command);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The screen point of a point of the sheet, as the viewport maps it. */
	private static Point screen(ImageState state, double x, double y) {
		Point2D.Double p = new Point2D.Double(x, y);
		GeometryUtil.mapPoint(p, state.getPixelView().getViewport(), null, state.getPixelView().getLayout(), true);
		return new Point((int) Math.round(p.x), (int) Math.round(p.y));
	}
}
