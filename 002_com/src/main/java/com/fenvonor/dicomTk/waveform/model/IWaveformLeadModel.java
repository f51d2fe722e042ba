package com.fenvonor.dicomTk.waveform.model;

/**
 * Handles the data for one waveform lead.
 */
public interface IWaveformLeadModel {

	/**
	 * Getter for leadLabel
	 * 
	 * @return leadLabel.
	 */
	public abstract String getLeadLabel();

	/**
	 * Getter for leadLabelCode
	 * 
	 * @return leadLabelCode.
	 */
	public abstract String getLeadLabelCode();

	/**
	 * Setter for leadLabel
	 * 
	 * @param leadLabel leadLabel.
	 */
	public abstract void setLeadLabel(String leadLabel);

	/**
	 * Setter for leadLabelCode
	 * 
	 * @param leadLabelCode leadLabelCode.
	 */
	public abstract void setLeadLabelCode(String leadLabelCode);

	/**
	 * Getter for unit
	 * 
	 * @return unit.
	 */
	public abstract String[] getUnit();

	/**
	 * Getter for leadSamples
	 * 
	 * @return leadSamples.
	 */
	public abstract int getLeadSamples();

	/**
	 * Getter for sampleSkew
	 * 
	 * @return sampleSkew.
	 */
	public abstract float getSampleSkew();

	/**
	 * Getter for highFrequency
	 * 
	 * @return highFrequency.
	 */
	public abstract float getHighFrequency();

	/**
	 * Getter for lowFrequency.
	 * 
	 * @return lowFrequency
	 */
	public abstract float getLowFrequency();

	/**
	 * Getter for notchFilterFrequency.
	 * 
	 * @return notchFilterFrequency
	 */
	public abstract float getNotchFilterFrequency();

	/**
	 * Getter for sensitivity
	 * 
	 * @return sensitivity.
	 */
	public abstract float getSensitivity();

	/**
	 * Getter for correctionFactor
	 * 
	 * @return correctionFactor.
	 */
	public abstract float getCorrectionFactor();

	/**
	 * Getter for baseline
	 * 
	 * @return baseline.
	 */
	public abstract float getBaseline();

	/**
	 * Getter for timeSkew
	 * 
	 * @return timeSkew.
	 */
	public abstract float getTimeSkew();

	/**
	 * Getter for offset
	 * 
	 * @return offset.
	 */
	public abstract float getOffset();

	/**
	 * Getter for waveformLeadModelExtended
	 * 
	 * @return waveformLeadModelExtended.
	 */
	public abstract IWaveformLeadModelExtended getWaveformLeadModelExtended();

	/**
	 * Getter for calculated
	 * 
	 * @return calculated.
	 */
	public abstract boolean isCalculated();

	/**
	 * Getter for leadData
	 * 
	 * @return leadData.
	 */
	public abstract short[] getLeadData();

	/**
	 * Setter for unit
	 * 
	 * @param unit unit.
	 */
	public abstract void setUnit(String[] unit);

	/**
	 * Setter for leadSamples
	 * 
	 * @param leadSamples leadSamples.
	 */
	public abstract void setLeadSamples(int leadSamples);

	/**
	 * Setter for sampleSkew
	 * 
	 * @param sampleSkew sampleSkew.
	 */
	public abstract void setSampleSkew(float sampleSkew);

	/**
	 * Setter for highFrequency
	 * 
	 * @param highFrequency highFrequency.
	 */
	public abstract void setHighFrequency(float highFrequency);

	/**
	 * Setter for lowFrequency
	 * 
	 * @param lowFrequency lowFrequency.
	 */
	public abstract void setLowFrequency(float lowFrequency);

	/**
	 * Setter for notchFilterFrequency
	 * 
	 * @param notchFilterFrequency notchFilterFrequency.
	 */
	public abstract void setNotchFilterFrequency(float notchFilterFrequency);

	/**
	 * Setter for sensitivity
	 * 
	 * @param sensitivity sensitivity.
	 */
	public abstract void setSensitivity(float sensitivity);

	/**
	 * Setter for correctionFactor
	 * 
	 * @param correctionFactor correctionFactor.
	 */
	public abstract void setCorrectionFactor(float correctionFactor);

	/**
	 * Setter for baseline
	 * 
	 * @param baseline baseline.
	 */
	public abstract void setBaseline(float baseline);

	/**
	 * Setter for timeSkew
	 * 
	 * @param timeSkew timeSkew.
	 */
	public abstract void setTimeSkew(float timeSkew);

	/**
	 * Setter for offset
	 * 
	 * @param offset offset.
	 */
	public abstract void setOffset(float offset);

	/**
	 * Setter for calculated
	 * 
	 * @param calculated calculated.
	 */
	public abstract void setCalculated(boolean calculated);

	/**
	 * Setter for leadData
	 * 
	 * @param leadData leadData.
	 */
	public abstract void setLeadData(short[] leadData);

	/**
	 * Setter for waveformLeadModelExtended
	 * 
	 * @param waveformLeadModelExtended waveformLeadModelExtended.
	 */
	public abstract void setWaveformLeadModelExtended(IWaveformLeadModelExtended waveformLeadModelExtended);

	/**
	 * Getter for visible.
	 * 
	 * @return visible
	 */
	public abstract boolean isVisible();


	/**
	 * Setter for visible.
	 * 
	 * @param visible visible
	 */
	public abstract void setIsVisible(boolean visible);

	/**
	 * Lead models are compared by value. A lead holds its samples as a short array and its units
	 * as a String array, so an equals that tests these with == or with the arrays' own equals
	 * checks identity, not content. Arrays.equals compares content. The extended model, the
	 * calculated flag and the visible flag are also fields, so decide for each one whether it
	 * takes part.
	 */
	@Override
	public abstract boolean equals(Object obj);

	/**
	 * hashCode must agree with equals and must not read any field that equals ignores. An array's
	 * own hashCode reflects identity, so array fields need Arrays.hashCode.
	 */
	@Override
	public abstract int hashCode();

}
