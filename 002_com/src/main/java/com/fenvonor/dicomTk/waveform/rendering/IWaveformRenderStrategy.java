/*
 * Declares the drawing calls a waveform render strategy supplies: lead labels, signal polylines,
 * calibration peaks, baselines and plain text, each onto a given Graphics2D at given coordinates.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import java.awt.Graphics2D;

public interface IWaveformRenderStrategy
{
	void drawStringLeadLabels(Graphics2D g2d, String channelName, int x, int y);
	
	void drawPolyLineSignalComponents(Graphics2D g2d, int[] signalX, int[] partChannelY, int numberOfSamples, String channelName);
	
	void drawLineCalibrationPeak(Graphics2D g2d, int x, int y, int scaleFactor, int curveSize);
	
	void drawLineBaseline(Graphics2D g2d, int x, int y, int baseline, int numberOfSamples);

	void drawString(Graphics2D g2d, String string, int x, int y);
	
}
