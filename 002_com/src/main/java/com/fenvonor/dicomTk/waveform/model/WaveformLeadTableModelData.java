package com.fenvonor.dicomTk.waveform.model;

import java.awt.Color;

/**
 * The {@code WaveformLeadTableModelData} holds the data of one lead row in
 * the lead table.
 * 
 */
public class WaveformLeadTableModelData {

	private String leadLabel;
	private String leadLabelCode;
	private Color leadColor;
	/**
	 * The color, gain and additional lead flag are held separately from wrlpModel. Changing either
	 * side does not update the other.
	 */
	private int gainFactor;
	private boolean isAdditionalLead;

	/**
	 * There is no setter, so the index is fixed at construction and is carried over by copy.
	 */
	private int leadIndex;
	private boolean isDisplayed;

	/**
	 * Held by reference and shared with every copy of this row.
	 */
	private IWaveformLeadPresentationModel wrlpModel;

	/**
	 * Constructor.
	 * 
	 * @param leadLabel
	 * @param leadLabelCode
	 * @param gainFactor
	 * @param isAdditionalLead
	 * @param leadColor
	 * @param leadIndex
	 * @param isDisplayed
	 * @param wrlpModel
	 */
	public WaveformLeadTableModelData(String leadLabel, String leadLabelCode, int gainFactor, boolean isAdditionalLead,
			Color leadColor, int leadIndex, boolean isDisplayed, IWaveformLeadPresentationModel wrlpModel) {
		this.leadLabel = leadLabel;
		this.leadLabelCode = leadLabelCode;
		this.gainFactor = gainFactor;
		this.isAdditionalLead = isAdditionalLead;
		this.leadColor = leadColor;
		this.leadIndex = leadIndex;
		this.isDisplayed = isDisplayed;
		// No copy is made, so the caller and this row share the same presentation model.
		this.wrlpModel = wrlpModel;
	}

	/**
	 * @return the leadLabel
	 */
	public String getLeadLabel() {
		return leadLabel;
	}

	/**
	 * @param leadLabel the leadLabel to set
	 */
	public void setLeadLabel(String leadLabel) {
		this.leadLabel = leadLabel;
	}

	/**
	 * @return the leadLabelCode
	 */
	public String getLeadLabelCode() {
		return leadLabelCode;
	}

	/**
	 * @param leadLabelCode the leadLabelCode to set
	 */
	public void setLeadLabelCode(String leadLabelCode) {
		this.leadLabelCode = leadLabelCode;
	}

	/**
	 * @return the gainFactor
	 */
	public int getGainFactor() {
		return gainFactor;
	}

	/**
	 * @param gainFactor the gainFactor to set
	 */
	public void setGainFactor(int gainFactor) {
		// Unlike the presentation model, this value is not clamped, so values outside 0..300 are
		// stored as given.
		this.gainFactor = gainFactor;
	}

	/**
	 * @return the isAdditionalLead
	 */
	public boolean isAdditionalLead() {
		return isAdditionalLead;
	}

	/**
	 * @param isAdditionalLead the isAdditionalLead to set
	 */
	public void setAdditionalLead(boolean isAdditionalLead) {
		this.isAdditionalLead = isAdditionalLead;
	}

	/**
	 * @return the leadColor
	 */
	public Color getLeadColor() {
		return leadColor;
	}

	/**
	 * @param leadColor the leadColor to set
	 */
	public void setLeadColor(Color leadColor) {
		this.leadColor = leadColor;
	}

	/**
	 * @return the wrlpModel
	 */
	public IWaveformLeadPresentationModel getWrlpModel() {
		return wrlpModel;
	}

	/**
	 * @param wrlpModel the wrlpModel to set
	 */
	public void setWrlpModel(IWaveformLeadPresentationModel wrlpModel) {
		this.wrlpModel = wrlpModel;
	}

	/**
	 * @return the leadIndex
	 */
	public int getLeadIndex() {
		return leadIndex;
	}

	/**
	 * @return the isDisplayed
	 */
	public boolean isDisplayed() {
		return isDisplayed;
	}

	/**
	 * @param isDisplayed the isDisplayed to set
	 */
	public void setDisplayed(boolean isDisplayed) {
		this.isDisplayed = isDisplayed;
	}

	/**
	 * Creates a copy of the property fields and returns that. The color and
	 * the presentation model are shared with this object.
	 * 
	 * @return the copy
	 */
	public WaveformLeadTableModelData copy() {
		// Label strings and Color are immutable, so sharing them is harmless. Changes made through
		// the shared wrlpModel are seen by both rows.
		WaveformLeadTableModelData copy = new WaveformLeadTableModelData(leadLabel, leadLabelCode, gainFactor,
				isAdditionalLead, leadColor, leadIndex, isDisplayed, wrlpModel);
		return copy;
	}
}
