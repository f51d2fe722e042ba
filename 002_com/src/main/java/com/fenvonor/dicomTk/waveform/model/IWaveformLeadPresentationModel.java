package com.fenvonor.dicomTk.waveform.model;

import java.awt.Color;

/**
 * Interface for waveform lead presentation data model within a waveform signal presentation data
 * model. The lead order exactly corresponds to the lead order data in the waveform lead data
 * model list.
 * 
 * 
 */
public interface IWaveformLeadPresentationModel {

    /**
     * Gets the gain factor for this lead. this value is the factor for the gain available in the
     * signal presentation model
     * which defaults to 1.
     * 
     * @return gain.
     */
    public abstract int getGainFactor();

    /**
     * Gets the color in which this leads data will be drawn on the screen
     * 
     * @return leadColor.
     */
    public abstract Color getLeadColor();

    /**
     * helper method to determine if one or more of the leads contained within this data structure
     * are additional leads and hence should always be presented (never filtered by other lead
     * select criteria)
     * 
     * @return additionalLead.
     */
    public abstract boolean isAdditionalLead();

    /**
     * Sets the gain factor for this lead. This value is the factor for the gain available in the
     * signal presentation model which defaults to 1.
     * 
     * @param gain.
     */
    public abstract void setGainFactor(int gain);

    /**
     * Sets the color in which this lead's signal will be drawn on the screen. The lead is hard
     * mapped to a color rendered differently and hence if the signal were rendered as 3 different
     * leads within different signal data objects the same color will be used for all signals.
     * 
     * @param leadColor.
     */
    public abstract void setLeadColor(Color leadColor);

    /**
     * Sets whether this leads signal is one or more of the leads contained within this data
     * structure are additional leads and hence should always be presented (never filtered by other
     * lead select criteria)
     * 
     * @param additionalLead.
     */
    public abstract void setAdditionalLead(boolean additionalLead);

    /**
     * Returns this interface type directly but declares CloneNotSupportedException, so callers
     * must catch it or pass it on. The lead colour is a java.awt.Color, which is immutable, so
     * copies can share it.
     */
    public abstract IWaveformLeadPresentationModel clone() throws CloneNotSupportedException;

	/**
	 * Lead presentation models are compared by value. hashCode must use only the fields that
	 * equals compares, or the models misbehave in hash-based sets.
	 */
	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();

}
