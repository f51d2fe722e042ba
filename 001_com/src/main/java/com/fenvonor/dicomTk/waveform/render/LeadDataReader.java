/*
 * Turns every lead of a layout into a float array of scaled sample values and records how far the
 * values spread. getLeadWaveforms walks the leads in index order. It passes each lead's raw
 * samples and the layout's sampling settings to scaleSamples, which writes the lead's min and max
 * into its bounds. The widest span across all leads is then stored on the layout.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class LeadDataReader implements WaveformDisplayConstants, WaveformResourceKeys {

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	private LeadLayout model;

	public LeadDataReader(LeadLayout model) {
		this.model = model;
	}

	public List getLeadWaveforms() {
		int leadCount = model.getChannelCount();
		// With no leads a warning is logged and null is returned instead of an empty list.
		if (leadCount < 1) {
			logger.warn("No lead data available.");
		} else {
			List<float[]> list = new ArrayList<float[]>(leadCount);
			float maxGlobal = 0;
			for (int i = 0; i < leadCount; i++) {
				// The sampling settings come from the layout, so every lead uses the same count
				// (the interval) and start index (the width).
				ChannelSettingsModel pref = model.getSampling();
				long sampleCount = pref.getInterval();
				int startIndex = pref.getWidth();
				Lead lead = model.getSegment(i);
				list.add(i, scaleSamples(lead, sampleCount, startIndex, lead.getGain(), lead.getScale(),
						WaveformUtils.convertToMillivolts(lead.getUnits())));
				LeadBounds bounds = lead.getGeometry();
				// Because each lead's bounds always include zero, the span is at least the largest
				// magnitude; for min -0.4 and max 1.1 it is 1.5.
				float max = Math.abs(bounds.getMax() - bounds.getMin());
				maxGlobal = (maxGlobal < max ? max : maxGlobal);
			}
			model.setMaxAbs(maxGlobal);
			return list;
		}
		return null;
	}
	
	/**
	 * The count is clamped to the number of raw samples from the start index. Each value is negated and multiplied by
	 * the unit factor, gain and scale; for example, raw 100 with factors 0.001, 1 and 1 gives
	 * -0.1.
	 */
	private float[] scaleSamples(Lead lead, long sampleCount, int startIndex, float gain, float scale, float unitFactor) {
		float[] samples = null;
		// Min and max start at zero, so they stay on either side of it. Samples of -0.1 to -0.3
		// leave max at 0, and a start index at or past the end gives an empty array with bounds 0
		// and 0.
		float max = 0;
		float min = 0;
		short[] leadSamples = lead.getSamples();
		if (sampleCount > leadSamples.length - startIndex) {
			sampleCount = Math.max(0, leadSamples.length - startIndex);
		}
		int sampleSum = (int) sampleCount;
		samples = new float[sampleSum];
		for (int i = startIndex; i < startIndex + sampleCount; i++) {
			samples[i - startIndex] = leadSamples[i];
			samples[i - startIndex] = samples[i - startIndex] * -1.0f * unitFactor * gain * scale;
			min = (samples[i - startIndex] < min ? samples[i - startIndex] : min);
			max = (samples[i - startIndex] > max ? samples[i - startIndex] : max);
		}
		LeadBounds bounds = lead.getGeometry();
		bounds.setMin(min);
		bounds.setMax(max);
		return samples;
	}
}
