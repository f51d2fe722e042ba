package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.waveform.annotation.DistanceAmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.WaveformLayer;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ECG's measurement tools of the waveform panel: the distance/amplitude measure drawn with the mouse on the ECG
 * viewport, from the start of a lead's trace to the top of its step, reads the time and the amplitude of the ECG's
 * samples (sampling frequency, channel sensitivity).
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

	@Test
	void aDistanceAndAmplitudeMeasuredOnTheEcg() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		SwingUtilities.invokeAndWait(() -> viewer.bean.setWaveformPanelEnabled(true));
		viewer.show(1, ViewerFunctionJobsTest.ecg(dir.toFile()));
		ImageViewport vp = ViewerHarness.find(viewer.frame.getContentPane(), ImageViewport.class);
		viewer.paintViewport();
		ImageState state = vp.getModel().getImageState();
		// the last lead drawn (V6): its trace steps from 0 to 1200 uV at sample 250 of 500 (500 Hz)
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
		Point from = screen(state, trace[0], trace[1]), to = screen(state, trace[2 * step], trace[2 * step + 1]);

		// the measure drawn from the trace's start to the top of its step
		tool("CMD_MEASURE_DISTANCE_AMPLITUDE", true);
		mouse(vp, MouseEvent.MOUSE_PRESSED, from.x, from.y);
		Thread.sleep(300);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
		mouse(vp, MouseEvent.MOUSE_RELEASED, to.x, to.y);
		viewer.paintViewport();
		tool("CMD_MEASURE_DISTANCE_AMPLITUDE", false);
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
		ChannelState channel = (ChannelState) waveform.getMeasurementSet().getChannels()
				.get(waveform.getProcessingSettings().getDefaultSignalType());
		String time = measure.getBoundObject().getText().replace(',', '.');
		String amplitude = measure.getAmplitudeLabel().getText().replace(',', '.');
		assertEquals(0.5, Double.parseDouble(time.replace(" sec.", "")), 1.5 * pixel / channel.getSpeed().getSpacing(), time);
		assertEquals(1.2, Double.parseDouble(amplitude.replace(" mV", "")), 1.5 * pixel / channel.getGain().getSpacing(), amplitude);
	}

	/** The screen point of a point of the sheet, as the viewport maps it. */
	private static Point screen(ImageState state, double x, double y) {
		Point2D.Double p = new Point2D.Double(x, y);
		GeometryUtil.mapPoint(p, state.getPixelView().getViewport(), null, state.getPixelView().getLayout(), true);
		return new Point((int) Math.round(p.x), (int) Math.round(p.y));
	}
}
