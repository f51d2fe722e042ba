package com.fenvonor.dicomTk.waveform.model;

/**
 * An interface for binding signal type enums to some representing text
 * 
 */
public interface IWaveformSignalTypesModel {

	/**
	 * Returns the label.
	 * 
	 * @return label
	 */
	public abstract String getLabel();

	/**
	 * Returns the value.
	 * 
	 * @return value
	 */
	public abstract String getValue();

	/**
	 * Returns true if the signal is the default for presentation.
	 * 
	 * @return default
	 */
	public abstract boolean isDefault();

	/**
	 * Returns true if the signal is a median signal.
	 * 
	 * @return median
	 */
	public abstract boolean isMedian();

	/**
	 * Setter for label
	 * 
	 * @param label
	 */
	public abstract void setLabel(String label);

	/**
	 * Setter for value
	 * 
	 * @param value
	 */
	public abstract void setValue(String value);

	/**
	 * Setter for default
	 * 
	 * @param isDefault
	 */
	public abstract void setDefault(boolean isDefault);

	/**
	 * Setter for median
	 * 
	 * @param isMedian
	 */
	public abstract void setMedian(boolean isMedian);

	/**
	 * Returns a clone.
	 * 
	 * @return
	 */
	public Object clone();

	/**
	 * Signal types are HashMap keys in the measurement model and the measurement presentation
	 * model. hashCode must agree with equals, and the fields it reads must not be changed through
	 * the setters while the object is a key, or lookups miss.
	 */
	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);

}
