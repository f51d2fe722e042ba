/*
 * Collects pixel statistics of an ROI into a DoubleStats that callers read through getStats after
 * calculate; the returned ROIStats carries only the text set beforehand.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.DoubleStats;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROICalculation;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROIStats;

/**
 * This is the calculation that collects the pixel statistics of a perfusion
 * ROI.
 */

public class PerfusionCalculation extends ROICalculation {

	private String text = "";

	private DoubleStats stats;

	@Override
	public ROIStats calculate() {
		ROIStats roiStats = new ROIStats();
		// A new DoubleStats on every run, so values from an earlier calculate are never carried
		// over into the next one.
		stats = new DoubleStats();
		collectPixelStatsValues(getStats());
		roiStats.setText(text);
		return roiStats;
	}

	public DoubleStats getStats() {
		return stats;
	}

	public void setText(String text) {
		this.text = text;
	}

}
