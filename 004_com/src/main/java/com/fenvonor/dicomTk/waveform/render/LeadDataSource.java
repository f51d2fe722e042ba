/*
 * Converts each lead's raw short samples in a WaveformBlock into scaled float arrays for drawing.
 * computeLeadData loops over the leads and hands each lead's TraceSettings and the block's timing
 * window to scaleSamples, which clips the window, scales the values and writes the lead's min and
 * max back into its CurveStyle. computeLeadData then reads that updated curve to find the widest
 * trace range and stores it on the block with setEnd, so one call changes both the returned list
 * and the block.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.CurveStyle;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class for getting access to lead data.
 */
public class LeadDataSource implements Waveform, WaveformResourceKeys {

	/** The Logger. */
	private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");

	private WaveformBlock model;

	/**
	 * Instantiates a new lead data source.
	 * 
	 * @param model
	 *            ecg data containing one channel with many leads
	 */
	public LeadDataSource(WaveformBlock model) {
		this.model = model;
	}
	/**
	 * Returns null, not an empty list, when the block reports fewer than one lead; otherwise it
	 * returns one float array per lead, in lead order.
	 */
	public List computeLeadData() {
		int numberLeads = model.getType();
		if (numberLeads < 1) {
			log.warn("No lead data available.");
			return null;
		}

		List data = new ArrayList(numberLeads);
		
		float start = 0;
		float end = 0;

		String shortForm = null;
		for (int leadNo = 0; leadNo < numberLeads; leadNo++) { // for every lead
			SampleStatistics timing = model.getTiming();
			long count = timing.getTime();
			int offset = timing.getStart();
			TraceSettings entry = model.getEntry(leadNo);
			float shift = entry.getOffset();
			float amp = entry.getGain();

			shortForm = entry.getLabels();

			float unitFactor = WaveformUtils.getUnitFactor(shortForm);

			float[] samples = scaleSamples(entry, count, offset, shift, amp, unitFactor);
			data.add(leadNo, samples);

			CurveStyle curve = entry.getCurve();

			// Uses the minimum that scaleSamples has just written, so this must stay after that
			// call; end becomes the largest absolute range over all leads, for example ranges 3
			// and -5 give 5.
			float range = curve.getMinRange() - curve.getMinValue(); // range of
																	// trace
			range = Math.abs(range);
			end = (end < range) ? range : end;
		} // for every lead
		model.setEnd(end);
		return data;
	}

	private float[] scaleSamples(TraceSettings entry,
			long count, int offset, float shift, float amp, float unitFactor) {
		float min = 0;
		float max = 0;

		short samples[] = entry.getSamples();
		// Clamps the window to the array: with 500 samples, offset 450 and count 100, count
		// becomes 50, and an offset past the end gives an empty array.
		if (offset < 0) {
			offset = 0;
		} else if (offset > samples.length) {
			offset = samples.length;
		}
		if (count > samples.length - offset) {
			count = samples.length - offset; // count cannot be larger than
												// remaining sample size.
		}
		if (count < 0) {
			count = 0;
		}

		float data[] = new float[(int) count];
		for (int sample = offset; sample < offset + count; sample++) {
			int index = sample - offset;
			data[index] = samples[sample];
			// A raw value of 100 with unit factor 1, lead offset 2 and gain 0.5 becomes -100,
			// because the result is negated after the product.
			data[index] = -1.0F * data[index] * unitFactor * shift * amp;
			min = (data[index] < min) ? data[index] : min;
			max = (data[index] > max) ? data[index] : max;
		}

		// reset min/max

		CurveStyle curve = entry.getCurve();
		// Since min and max start at 0, the stored minimum is never above 0 and the maximum never
		// below 0, even when every sample has the same sign.
		curve.setMinValue(min);
		curve.setMaxValue(max);
		return data;
	}

	public WaveformBlock getModel() {
		return model;
	}

	public void setModel(WaveformBlock model) {
		this.model = model;
	}

}
