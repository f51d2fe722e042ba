/*
 * Turns the raw short samples of every lead in a signal into float amplitudes. Each sample is
 * sign-inverted and multiplied by a unit-to-millivolt factor, the lead's sensitivity and its
 * correction factor. scaleWaveform reads the shared lead length and x offset and calls
 * singlePartialLead for each lead. singlePartialLead writes its minimum and maximum into that
 * lead's extended model, and scaleWaveform then reads them back to store the largest range on the
 * signal model.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModelExtended;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for scaling one or more waveform leads.
 */
public class WaveformScaling implements WaveformConstants, WaveformResources {

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	/**
	 * The signal whose leads are read and whose extended models receive the results; it is set
	 * once in the constructor.
	 */
	private IWaveformSignalModel waveformSignalModel;

	public WaveformScaling(IWaveformSignalModel waveformSignalModel) {
		this.waveformSignalModel = waveformSignalModel;
	}

	/**
	 * Scales all leads of the signal and stores the maximum range of the scaled leads in the signal model.
	 * Returns null if the signal has no leads.
	 */
	public List scaleWaveform() {
		List scaledLeads;

		int numberOfLeads = waveformSignalModel.getNumberOfLeads();

		if (numberOfLeads < 1) {
			logger.warn("No lead data available.");
			return null;
		}

		scaledLeads = new ArrayList(numberOfLeads);

		float currentLeadRange = 0;
		float maxLeadRange = 0;
		
		for (int i = 0; i < numberOfLeads; i++) {
			// Length and offset come from the signal's extended model, so every lead is cut to the
			// same window.
			IWaveformSignalModelExtended wspModel = waveformSignalModel.getWaveformSignalModelExtended();
			long leadLength = wspModel.getLeadLength();
			int leadXOffset = wspModel.getSignalXOffset();
			IWaveformLeadModel wlModel = waveformSignalModel.getLead(i);
			float sensitivity = wlModel.getSensitivity();
			float correctionFactor = wlModel.getCorrectionFactor();
			float unitFactor = WaveformUtils.convertToMillivolts(wlModel.getUnit());
		
			float[] scaledLead =
					singlePartialLead(wlModel, leadLength, leadXOffset, sensitivity, correctionFactor, unitFactor);
			scaledLeads.add(i, scaledLead);

			IWaveformLeadModelExtended wlpModel = wlModel.getWaveformLeadModelExtended();
			// This reads the minimum and maximum that singlePartialLead just stored, e.g. min -1.5
			// and max 2.0 give a range of 3.5.
			currentLeadRange = Math.abs(wlpModel.getScaledLeadMaxY() - wlpModel.getScaledLeadMinY());
			maxLeadRange = ((maxLeadRange < currentLeadRange) ? currentLeadRange : maxLeadRange);
		}
		// If every lead is empty, the stored maximum range stays 0.
		waveformSignalModel.setMaxLeadRange(maxLeadRange);
    return scaledLeads;
	}

	/**
	 * Scales the part of the lead that starts at leadOffset and stores the minimum and maximum of the scaled values
	 * in the extended lead model.
	 */
	private float[] singlePartialLead(IWaveformLeadModel wlModel, long leadLength, int leadOffset, float sensitivity, float correctionFactor, float unitFactor) {
		
		// Both start at 0, so the range always includes zero: a lead whose values lie between 0.2
		// and 1.0 records min 0, not 0.2.
		float minLeadY = 0;
		float maxLeadY = 0;

		short[] fullLead = wlModel.getLeadData();
		// Clips the window to the array end, e.g. 5000 samples, offset 1000 and length 5000 give
		// 4000 values. An offset past the end gives an empty array.
		if (leadLength > fullLead.length - leadOffset) {
			leadLength = Math.max(0, fullLead.length - leadOffset);
		}
		float[] partialLead = new float[(int) leadLength];

		for (int i = leadOffset; i < leadOffset + leadLength; i++) {
			partialLead[i - leadOffset] = fullLead[i];
			// The sign is inverted, so a positive sample becomes negative; e.g. raw 200 with
			// factors multiplying to 0.005 gives -1.0.
			partialLead[i - leadOffset] = -1 * partialLead[i - leadOffset] * unitFactor * sensitivity * correctionFactor;
			minLeadY = (partialLead[i - leadOffset] < minLeadY ? partialLead[i - leadOffset] : minLeadY);
			maxLeadY = (partialLead[i - leadOffset] > maxLeadY ? partialLead[i - leadOffset] : maxLeadY);
		}

		IWaveformLeadModelExtended wlpModel = wlModel.getWaveformLeadModelExtended();
		wlpModel.setScaledLeadMinY(minLeadY);
		wlpModel.setScaledLeadMaxY(maxLeadY);
		return partialLead;
	}
}
