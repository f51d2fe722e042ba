package com.fenvonor.dicomTk.waveform.model;

/**
 * Interface to store extended waveform signal data for internal use.
 * 
 */
public interface IWaveformSignalModelExtended {

	/**
	 * Getter for leadLength.
	 * 
	 * @return leadLength
	 */
	public abstract long getLeadLength();

	/**
	 * Getter for signalXOffset.
	 * 
	 * @return signalXOffset
	 */
	public abstract int getSignalXOffset();

	/**
	 * Getter for signalYOffset.
	 * 
	 * @return signalYOffset
	 */
	public abstract int getSignalYOffset();

	/**
	 * Getter for numberOfRhythmLeads.
	 * 
	 * @return numberOfRhythmLeads
	 */
	public abstract int getNumberOfRhythmLeads();
	
	/**
	 * Getter for lowFequency.
	 * 
	 * @return lowFequency
	 */
	public abstract float getLowFrequency();
	
	/**
	 * Getter for highFequency.
	 * 
	 * @return highFequency
	 */
	public abstract float getHighFrequency();
	
	/**
	 * Getter for notchFilterFrequency.
	 * 
	 * @return notchFilterFrequency
	 */
	public abstract float getNotchFilterFrequency();

	/**
	 * Setter for leadLength.
	 * 
	 * @param leadLength leadLength
	 */
	public abstract void setLeadLength(long leadLength);

	/**
	 * Setter for signalXOffset.
	 * 
	 * @param signalXOffset signalXOffset
	 */
	public abstract void setSignalXOffset(int signalXOffset);

	/**
	 * Setter for signalYOffset.
	 * 
	 * @param signalYOffset signalYOffset
	 */
	public abstract void setSignalYOffset(int signalYOffset);

	/**
	 * Setter for numberOfRhythmLeads.
	 * 
	 * @param numberOfRhythmLeads numberOfRhythmLeads
	 */
	public abstract void setNumberOfRhythmLeads(int numberOfRhythmLeads);

	/**
	 * Setter for lowFequency.
	 * 
	 * @param lowFequency lowFequency
	 */
	public abstract void setLowFrequency(float lowFequency);
	
	/**
	 * Setter for highFequency.
	 * 
	 * @param highFequency highFequency
	 */
	public abstract void setHighFrequency(float highFequency);
	
	/**
	 * Setter for notchFilterFrequency.
	 * 
	 * @param notchFilterFrequency notchFilterFrequency
	 */
	public abstract void setNotchFilterFrequency(float notchFilterFrequency);
	
	/**
	 * Cloning of object.
	 * 
	 * @return clone
	 */
	public abstract Object clone();

	/**
	 * The low, high and notch frequencies here belong to the whole signal. IWaveformLeadModel
	 * carries its own per-lead values for the same three, and nothing in this interface keeps the
	 * two sets equal.
	 */
	@Override
	public abstract boolean equals(Object obj);

	/**
	 * Keep hashCode consistent with equals: a field left out of equals must be left out here too.
	 */
	@Override
	public abstract int hashCode();

}
