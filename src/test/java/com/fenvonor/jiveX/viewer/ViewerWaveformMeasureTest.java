package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.waveform.annotation.DistanceAmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ECG's measurement tools of the waveform panel: the distance/amplitude measure drawn with the mouse on the ECG
 * viewport reads the time and the amplitude between its points from the sheet's millimetres and the ECG's paper
 * speed and gain.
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
		tool("CMD_MEASURE_DISTANCE_AMPLITUDE", true);
		int x0 = vp.getWidth() / 2 - 100, y0 = vp.getHeight() / 2, x1 = x0 + 200, y1 = y0 - 40;
		mouse(vp, MouseEvent.MOUSE_PRESSED, x0, y0);
		Thread.sleep(300);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, x0 + 100, y0 - 20);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(vp, MouseEvent.MOUSE_RELEASED, x1, y1);
		viewer.paintViewport();
		tool("CMD_MEASURE_DISTANCE_AMPLITUDE", false);

		ImageState state = vp.getModel().getImageState();
		DistanceAmplitudeMeasure measure = null;
		for (var set : state.getInternalState().getAnnotations()) {
			for (AbstractGraphicObject g : set.getGraphics()) {
				measure = g instanceof DistanceAmplitudeMeasure ? (DistanceAmplitudeMeasure) g : measure;
			}
		}
		assertNotNull(measure, "no distance/amplitude measure on the ECG");
		// its points: the mouse's, in sheet pixels
		double zoom = state.getDisplayArea().getZoom();
		double[] p = measure.getPoints2();
		assertEquals(200 / zoom, p[2] - p[0], 1 / zoom + 1);
		assertEquals(40 / zoom, p[1] - p[3], 1 / zoom + 1);
		// its values: millimetres of the sheet over the ECG's paper speed (mm/s) and gain (mm/mV)
		Waveform waveform = state.getWaveform();
		ChannelState channel = (ChannelState) waveform.getMeasurementSet().getChannels()
				.get(waveform.getProcessingSettings().getDefaultSignalType());
		PixelDataState sheet = state.getPixelDataState();
		double seconds = (p[2] - p[0]) * sheet.getZoomX() / channel.getSpeed().getSpacing();
		double millivolts = (p[1] - p[3]) * sheet.getZoomY() / channel.getGain().getSpacing();
		assertEquals(String.format(Locale.US, "%.3f sec.", seconds), measure.getBoundObject().getText().replace(',', '.'));
		assertEquals(String.format(Locale.US, "%.3f mV", millivolts), measure.getAmplitudeLabel().getText().replace(',', '.'));
	}
}
