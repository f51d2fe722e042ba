/*
 * Checks that the millivolt label of a vertical AmplitudeMeasure on a waveform uses the vertical
 * zoom of the view and not the horizontal one.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import org.junit.jupiter.api.Test;

/**
 * The amplitude label of a vertical waveform measure.
 */
class AmplitudeMeasureTest {

	@Test
	void theAmplitudeIsScaledWithTheVerticalZoom() {
		PixelDataState view = new PixelDataState();
		// The horizontal zoom is set to a different value, so that a label computed with it would
		// give a different number.
		view.setZoomX(0.25);
		view.setZoomY(0.1);
		ImageState state = new ImageState(new ImageFrame(), view);
		AmplitudeMeasure measure = new AmplitudeMeasure();
		measure.hasWaveform = true;
		measure.ampScale = 10;
		// The points (0, 0) and (0, 100) span 100 pixels vertically only. The comma is swapped for
		// a point before comparing, so the check holds under locales that write a decimal comma.
		measure.setPoints2(new double[] { 0, 0, 0, 100 });

		// 100 pixels at 0.1 mm a pixel, 10 mm a mV
		assertEquals("1.000 mV", measure.formatLabel(state.getPixelView()).replace(',', '.'));
	}
}
