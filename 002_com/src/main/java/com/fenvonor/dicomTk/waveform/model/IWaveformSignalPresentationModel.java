package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

/**
 * Interface for the waveform signal presentation data model.
 * 
 */
public interface IWaveformSignalPresentationModel {


	/**
	 * Determines whether the user has made the default current model generic whereby it will also
	 * be applied to the signal data of all of the waveforms that have the same signal type within
	 * this waveform measurement data container
	 * 
	 * @return
	 */
	public abstract boolean isApplyToAllLeads();

	/**
	 * Determines whether the user has indicated that the currently shown leads should have their
	 * labels drawn either above the start of the lead or in the center of the lead
	 * 
	 * @return
	 */
	public abstract boolean isDrawLeadLabelsEnabled();

	/**
	 * Setter for applyToAllLeads.
	 * 
	 * @param applyToAllGeneric
	 */
	public abstract void setApplyToAllLeads(boolean applyToAllGeneric);

	/**
	 * Setter for drawLeadLabels.
	 * 
	 * @param drawLeadLabels
	 */
	public abstract void setDrawLeadLabels(boolean drawLeadLabels);

	/**
	 * Getter for currentLeadLayout.
	 * 
	 * @return currentLeadLayout
	 */
	public abstract IWaveformLeadLayoutModel getCurrentLeadLayout();

	/**
	 * Setter for currentLeadLayout.
	 * 
	 * @param leadLayoutModel currentLeadLayout
	 */
	public abstract void setCurrentLeadLayout(IWaveformLeadLayoutModel leadLayoutModel);

	/**
	 * Setter for compactLeadViewEnabled.
	 * 
	 * @param compactLeadViewEnabled compactLeadViewEnabled
	 */
	public abstract void setCompactLeadViewEnabled(boolean compactLeadViewEnabled);

	/**
	 * Setter for automaticYSpacingEnabled.
	 * 
	 * @param automaticYSpacingEnabled automaticYSpacingEnabled
	 */
	public abstract void setAutomaticYSpacingEnabled(boolean automaticYSpacingEnabled);

	/**
	 * Getter for compactLeadViewEnabled.
	 * 
	 * @return compactLeadViewEnabled
	 */
	public abstract boolean isCompactLeadViewEnabled();

	/**
	 * Getter for automaticYSpacingEnabled.
	 * 
	 * @return automaticYSpacingEnabled
	 */
	public abstract boolean isAutomaticYSpacingEnabled();

	/**
	 * Getter for cabreraEnabled.
	 * 
	 * @return cabreraEnabled
	 */
	public abstract boolean isCabrera();

	/**
	 * Setter for cabreraEnabled.
	 * 
	 * @param cabreraEnabled cabreraEnabled
	 */
	public abstract void setCabrera(boolean cabreraEnabled);

	/**
	 * Getter for filter40HzEnabled.
	 * 
	 * @return filter40HzEnabled
	 */
	public abstract boolean isFilter40HzEnabled();

	/**
	 * Setter for filter40HzEnabled.
	 * 
	 * @param filter40HzEnabled filter40HzEnabled
	 */
	public abstract void setFilter40HzEnabled(boolean filter40HzEnabled);

	/**
	 * Getter for drawBaselineEnabled.
	 * 
	 * @return drawBaselineEnabled
	 */
	public abstract boolean isDrawBaselineEnabled();

	/**
	 * Getter for drawCalibrationPeakEnabled.
	 * 
	 * @return drawCalibrationPeakEnabled
	 */
	public abstract boolean isDrawCalibrationPeakEnabled();

	/**
	 * Setter for drawBaselineEnabled.
	 * 
	 * @param drawBaselineEnabled drawBaselineEnabled
	 */
	public abstract void setDrawBaselineEnabled(boolean drawBaselineEnabled);

	/**
	 * Setter for drawCalibrationPeakEnabled.
	 * 
	 * @param drawCalibrationPeakEnabled drawCalibrationPeakEnabled
	 */
	public abstract void setDrawCalibrationPeak(boolean drawCalibrationPeakEnabled);

	/**
	 * Getter for currentLeadXScaling.
	 * 
	 * @return currentLeadXScaling
	 */
	public abstract IWaveformComboBoxModel getCurrentLeadXScaling();

	/**
	 * Getter for currentGlobalGain.
	 * 
	 * @return currentGlobalGain
	 */
	public abstract IWaveformComboBoxModel getCurrentGlobalGain();

	/**
	 * Getter for currentLeadYSpacing.
	 * 
	 * @return currentLeadYSpacing
	 */
	public abstract IWaveformComboBoxModel getCurrentLeadYSpacing();

	/**
	 * Setter for currentLeadXScaling.
	 * 
	 * @param comboBoxModel currentLeadXScaling
	 */
	public abstract void setCurrentLeadXScaling(IWaveformComboBoxModel comboBoxModel);

	/**
	 * Setter for currentLeadXScaling.
	 * 
	 * @param value currentLeadXScaling
	 */
	public abstract void setCurrentLeadXScaling(int value);

	/**
	 * Setter for currentGlobalGain.
	 * 
	 * @param comboBoxModel currentGlobalGain
	 */
	public abstract void setCurrentGlobalGain(IWaveformComboBoxModel comboBoxModel);

	/**
	 * Setter for currentLeadYSpacing.
	 * 
	 * @param comboBoxModel currentLeadYSpacing
	 */
	public abstract void setCurrentLeadYSpacing(IWaveformComboBoxModel comboBoxModel);

	/**
	 * Getter for waveformLeadPresentationModelMap.
	 * 
	 * @return waveformLeadPresentationModelMap
	 */
	public abstract HashMap<String, IWaveformLeadPresentationModel> getWaveformLeadPresentationModelMap();

	/**
	 * Setter for waveformLeadPresentationModelMap
	 * 
	 * @param waveformLeadPresentationModelMap waveformLeadPresentationModelMap
	 */
	public abstract void setWaveformLeadPresentationModelMap(
			HashMap<String, IWaveformLeadPresentationModel> waveformLeadPresentationModelMap);

	/**
	 * Returns the number of leads.
	 * 
	 * @return numberOfLeads
	 */
	public abstract int getNumberOfLeads();

	/**
	 * Declares CloneNotSupportedException, so callers must catch it or pass it on. Several setters
	 * are named differently from their getters. setDrawLeadLabels pairs with
	 * isDrawLeadLabelsEnabled, setDrawCalibrationPeak with isDrawCalibrationPeakEnabled, and
	 * setCabrera with isCabrera. setCurrentLeadXScaling has an int overload as well as the combo
	 * box form. getNumberOfLeads has no setter here.
	 */
	public abstract IWaveformSignalPresentationModel clone() throws CloneNotSupportedException;

	/**
	 * If equals compares the combo box settings through their own equals, note that
	 * WaveformComboBoxModel ignores the value. Two gain or spacing entries with the same label and
	 * suffix therefore compare equal. The lead presentation map is keyed by String, so its keys
	 * compare by text.
	 */
	@Override
	public abstract boolean equals(Object obj);

	/**
	 * hashCode must agree with equals. The map and the combo box models are mutable, so changing
	 * them while this model is held in a hash-based set loses the entry.
	 */
	@Override
	public abstract int hashCode();

}
