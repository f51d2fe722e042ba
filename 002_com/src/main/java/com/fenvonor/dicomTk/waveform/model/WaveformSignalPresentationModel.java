/*
 * Holds the display settings for a waveform signal: the filter, baseline, calibration peak and
 * lead-label flags, the x scaling, gain and y spacing choices, a lead layout, and a map of
 * per-lead presentation models. The constructor fills the three choice models with defaults (25,
 * 10 and 20) and builds a lead layout from the lead count and the resting-ECG flag. Callers then
 * adjust settings through the setters. clone builds a fresh instance through the constructor,
 * copies every setting and clones each nested model. equals and hashCode cover every field,
 * including the two values that only the constructor sets.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WaveformSignalPresentationModel implements IWaveformSignalPresentationModel, Cloneable {

	private boolean filter40HzEnabled = false;

	private boolean drawBaselineEnabled = false;

	private boolean drawCalibrationPeak = true;

	private IWaveformComboBoxModel currentLeadXScaling = null;

	private IWaveformComboBoxModel currentGlobalGain = null;

	private IWaveformComboBoxModel currentLeadYSpacing = null;

	private boolean compactLeadViewEnabled = true;

	private boolean automaticYSpacingEnabled = false;

	private boolean isCabrera = false;

	private IWaveformLeadLayoutModel currentLeadLayout = null;

	private boolean applyToAllLeads = true;

	private boolean drawLeadLabels = true;

	/**
	 * Keyed by lead code. The getter returns this same map, so callers that add or remove entries
	 * change this model directly; the setter replaces the reference. clone is the one path that
	 * builds an independent copy with cloned values.
	 */
	private HashMap<String, IWaveformLeadPresentationModel> waveformLeadPresentationModelMap = new HashMap<String, IWaveformLeadPresentationModel>();

	/**
	 * Set only by the constructor, since no setter exists. It feeds the default lead layout and
	 * takes part in equals and hashCode.
	 */
	private boolean is12LeadRestingECG;

	/**
	 * Also constructor-only. It is passed to the lead layout and mixed into equals and hashCode.
	 */
	private int numberOfLeads;

	/**
	 * Creates the model with default x scaling, gain, y spacing and a lead layout
	 * for the given number of leads.
	 * 
	 * @param is12LeaedRestingECG
	 * @param numberOfLeads
	 */
	public WaveformSignalPresentationModel(final boolean is12LeaedRestingECG, final int numberOfLeads) {
		this.is12LeadRestingECG = is12LeaedRestingECG;
		this.numberOfLeads = numberOfLeads;

		IWaveformComboBoxModel xScalingModel = new WaveformComboBoxModel();
		IWaveformComboBoxModel gainModel = new WaveformComboBoxModel();
		IWaveformComboBoxModel ySpacingModel = new WaveformComboBoxModel();

		// The label is the decimal text of the value, so this choice shows "25" with the mm per
		// second unit key as its suffix; gain and spacing below follow the same pattern.
		xScalingModel.setLabel(String.valueOf(25));
		xScalingModel.setValue(25);
		xScalingModel.setSuffix("unit.MM_PER_SEC");

		gainModel.setLabel(String.valueOf(10));
		gainModel.setValue(10);
		gainModel.setSuffix("unit.MM_PER_MV");

		ySpacingModel.setLabel(String.valueOf(20));
		ySpacingModel.setValue(20);
		ySpacingModel.setSuffix("unit.MM");

		// The defaults go through the public setters, so these three fields are non-null once
		// construction ends.
		setCurrentLeadXScaling(xScalingModel);
		setCurrentGlobalGain(gainModel);
		setCurrentLeadYSpacing(ySpacingModel);

		IWaveformLeadLayoutModel currentLeadLayoutModel = new WaveformLeadLayoutModel();

		// The layout comes from the lead count and the resting-ECG flag, with no explicit layout
		// passed as the second argument; clone later replaces this layout with a copy of the
		// source's.
		currentLeadLayoutModel.setLeadLayoutModel(numberOfLeads, null, is12LeaedRestingECG);
		setCurrentLeadLayout(currentLeadLayoutModel);

	}

	@Override
	public int getNumberOfLeads() {
		return this.numberOfLeads;
	}

	@Override
	public boolean isApplyToAllLeads() {
		return this.applyToAllLeads;
	}

	@Override
	public boolean isDrawLeadLabelsEnabled() {
		return this.drawLeadLabels;
	}

	@Override
	public void setApplyToAllLeads(boolean applyToAllLeads) {
		this.applyToAllLeads = applyToAllLeads;
	}

	@Override
	public void setDrawLeadLabels(boolean drawLeadLabels) {
		this.drawLeadLabels = drawLeadLabels;
	}

	@Override
	public IWaveformLeadLayoutModel getCurrentLeadLayout() {
		return this.currentLeadLayout;
	}

	@Override
	public void setCurrentLeadLayout(IWaveformLeadLayoutModel currentLeadLayout) {
		this.currentLeadLayout = currentLeadLayout;
	}

	@Override
	public void setCompactLeadViewEnabled(boolean compactLeadViewEnabled) {
		this.compactLeadViewEnabled = compactLeadViewEnabled;
	}

	@Override
	public void setAutomaticYSpacingEnabled(boolean automaticYSpacingEnabled) {
		this.automaticYSpacingEnabled = automaticYSpacingEnabled;
	}

	@Override
	public boolean isCompactLeadViewEnabled() {
		return this.compactLeadViewEnabled;
	}

	@Override
	public boolean isAutomaticYSpacingEnabled() {
		return this.automaticYSpacingEnabled;
	}

	@Override
	public boolean isCabrera() {
		return this.isCabrera;
	}

	@Override
	public void setCabrera(boolean isCabrera) {
		this.isCabrera = isCabrera;
	}

	@Override
	public boolean isFilter40HzEnabled() {
		return this.filter40HzEnabled;
	}

	@Override
	public void setFilter40HzEnabled(boolean filter40HzEnabled) {
		this.filter40HzEnabled = filter40HzEnabled;

	}

	@Override
	public boolean isDrawBaselineEnabled() {
		return this.drawBaselineEnabled;
	}

	@Override
	public boolean isDrawCalibrationPeakEnabled() {
		return this.drawCalibrationPeak;
	}

	@Override
	public void setDrawBaselineEnabled(boolean drawBaselineEnabled) {
		this.drawBaselineEnabled = drawBaselineEnabled;
	}

	@Override
	public void setDrawCalibrationPeak(boolean drawCalibrationPeak) {
		this.drawCalibrationPeak = drawCalibrationPeak;
	}

	@Override
	public IWaveformComboBoxModel getCurrentLeadXScaling() {
		return this.currentLeadXScaling;
	}

	@Override
	public IWaveformComboBoxModel getCurrentGlobalGain() {
		return this.currentGlobalGain;
	}

	@Override
	public IWaveformComboBoxModel getCurrentLeadYSpacing() {
		return this.currentLeadYSpacing;
	}

	@Override
	public void setCurrentLeadXScaling(IWaveformComboBoxModel currentLeadXScaling) {
		this.currentLeadXScaling = currentLeadXScaling;
	}

	/**
	 * Builds a new choice model from a plain number instead of changing the current one, so any
	 * holder of the old model keeps its value. For example, 50 gives label "50", value 50 and the
	 * mm per second suffix.
	 */
	@Override
	public void setCurrentLeadXScaling(final int currentLeadXScaling) {

		IWaveformComboBoxModel xScalingModel = new WaveformComboBoxModel();

		xScalingModel.setLabel(String.valueOf(currentLeadXScaling));
		xScalingModel.setValue(currentLeadXScaling);
		xScalingModel.setSuffix("unit.MM_PER_SEC");
		this.currentLeadXScaling = xScalingModel;
	}

	@Override
	public void setCurrentGlobalGain(IWaveformComboBoxModel currentGlobalGain) {
		this.currentGlobalGain = currentGlobalGain;
	}

	@Override
	public void setCurrentLeadYSpacing(IWaveformComboBoxModel currentLeadYSpacing) {
		this.currentLeadYSpacing = currentLeadYSpacing;
	}

	@Override
	public HashMap<String, IWaveformLeadPresentationModel> getWaveformLeadPresentationModelMap() {
		return this.waveformLeadPresentationModelMap;
	}

	@Override
	public void setWaveformLeadPresentationModelMap(HashMap<String, IWaveformLeadPresentationModel> leadPresentationMap) {
		this.waveformLeadPresentationModelMap = leadPresentationMap;
	}

	/**
	 * Creates a deep copy, cloning the combo box models, the lead layout and every
	 * lead presentation model.
	 */
	@Override
	public IWaveformSignalPresentationModel clone() throws CloneNotSupportedException {
		// The result of Object.clone is discarded; the copy is assembled through the constructor
		// and setters below.
		super.clone();

		// The two constructor-only values can be carried over only here. The defaults the
		// constructor creates are then overwritten by the setters that follow.
		IWaveformSignalPresentationModel clone = new WaveformSignalPresentationModel(this.is12LeadRestingECG, this.numberOfLeads);

		clone.setFilter40HzEnabled(this.filter40HzEnabled);
		clone.setDrawBaselineEnabled(this.drawBaselineEnabled);
		clone.setDrawCalibrationPeak(this.drawCalibrationPeak);
		// The choice models are cloned rather than shared, so editing the copy's scaling, gain or
		// spacing leaves the source untouched.
		clone.setCurrentLeadXScaling((IWaveformComboBoxModel) this.currentLeadXScaling.clone());
		clone.setCurrentGlobalGain((IWaveformComboBoxModel) this.currentGlobalGain.clone());
		clone.setCurrentLeadYSpacing((IWaveformComboBoxModel) this.currentLeadYSpacing.clone());
		clone.setCompactLeadViewEnabled(this.compactLeadViewEnabled);
		clone.setAutomaticYSpacingEnabled(this.automaticYSpacingEnabled);
		clone.setCabrera(this.isCabrera);

		// This replaces the layout the constructor just built for the same lead count.
		clone.setCurrentLeadLayout((IWaveformLeadLayoutModel) this.currentLeadLayout.clone());
		clone.setApplyToAllLeads(this.applyToAllLeads);
		clone.setDrawLeadLabels(this.drawLeadLabels);

		// A new map keeps the copy's lead entries apart from the source's. The String keys are
		// reused, and each value is cloned.
		HashMap<String, IWaveformLeadPresentationModel> cloneLeadPresentationMap = new HashMap<String, IWaveformLeadPresentationModel>();

		Set<String> keySet = this.waveformLeadPresentationModelMap.keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {

			String leadCode = iterator.next();
			IWaveformLeadPresentationModel leadPresentation = this.waveformLeadPresentationModelMap.get(leadCode);

			cloneLeadPresentationMap.put(leadCode, leadPresentation.clone());
		}

		clone.setWaveformLeadPresentationModelMap(cloneLeadPresentationMap);

		return clone;
	}

	/**
	 * Mixes every field that equals compares, using a multiplier of 31 and the Boolean hash
	 * constants 1231 and 1237. Models that are equal therefore hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.applyToAllLeads ? 1231 : 1237);
		result = prime * result + (this.automaticYSpacingEnabled ? 1231 : 1237);
		result = prime * result + (this.compactLeadViewEnabled ? 1231 : 1237);
		result = prime * result + ((this.currentGlobalGain == null) ? 0 : this.currentGlobalGain.hashCode());
		result = prime * result + ((this.currentLeadLayout == null) ? 0 : this.currentLeadLayout.hashCode());
		result = prime * result + ((this.currentLeadXScaling == null) ? 0 : this.currentLeadXScaling.hashCode());
		result = prime * result + ((this.currentLeadYSpacing == null) ? 0 : this.currentLeadYSpacing.hashCode());
		result = prime * result + (this.drawBaselineEnabled ? 1231 : 1237);
		result = prime * result + (this.drawCalibrationPeak ? 1231 : 1237);
		result = prime * result + (this.drawLeadLabels ? 1231 : 1237);
		result = prime * result + (this.filter40HzEnabled ? 1231 : 1237);
		result = prime * result + (this.is12LeadRestingECG ? 1231 : 1237);
		result = prime * result + (this.isCabrera ? 1231 : 1237);
		result = prime * result + this.numberOfLeads;
		result = prime * result + ((this.waveformLeadPresentationModelMap == null) ? 0 : this.waveformLeadPresentationModelMap.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass is never equal to an instance of
		// this class, in either direction.
		if (getClass() != obj.getClass())
			return false;
		WaveformSignalPresentationModel other = (WaveformSignalPresentationModel) obj;
		if (this.applyToAllLeads != other.applyToAllLeads)
			return false;
		if (this.automaticYSpacingEnabled != other.automaticYSpacingEnabled)
			return false;
		if (this.compactLeadViewEnabled != other.compactLeadViewEnabled)
			return false;
		// Each nested model is compared null-safely, so two unset values count as equal, and
		// otherwise the nested type's own equals decides.
		if (this.currentGlobalGain == null) {
			if (other.currentGlobalGain != null)
				return false;
		}
		else if (!this.currentGlobalGain.equals(other.currentGlobalGain))
			return false;
		if (this.currentLeadLayout == null) {
			if (other.currentLeadLayout != null)
				return false;
		}
		else if (!this.currentLeadLayout.equals(other.currentLeadLayout))
			return false;
		if (this.currentLeadXScaling == null) {
			if (other.currentLeadXScaling != null)
				return false;
		}
		else if (!this.currentLeadXScaling.equals(other.currentLeadXScaling))
			return false;
		if (this.currentLeadYSpacing == null) {
			if (other.currentLeadYSpacing != null)
				return false;
		}
		else if (!this.currentLeadYSpacing.equals(other.currentLeadYSpacing))
			return false;
		if (this.drawBaselineEnabled != other.drawBaselineEnabled)
			return false;
		if (this.drawCalibrationPeak != other.drawCalibrationPeak)
			return false;
		if (this.drawLeadLabels != other.drawLeadLabels)
			return false;
		if (this.filter40HzEnabled != other.filter40HzEnabled)
			return false;
		if (this.is12LeadRestingECG != other.is12LeadRestingECG)
			return false;
		if (this.isCabrera != other.isCabrera)
			return false;
		if (this.numberOfLeads != other.numberOfLeads)
			return false;
		// HashMap.equals matches entries by key and value equals, so this result depends on the
		// lead presentation models' own equals.
		if (this.waveformLeadPresentationModelMap == null) {
			if (other.waveformLeadPresentationModelMap != null)
				return false;
		}
		else if (!this.waveformLeadPresentationModelMap.equals(other.waveformLeadPresentationModelMap))
			return false;
		return true;
	}
}
