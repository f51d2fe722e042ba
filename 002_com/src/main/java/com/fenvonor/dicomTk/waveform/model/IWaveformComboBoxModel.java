package com.fenvonor.dicomTk.waveform.model;

/**
 * A label, an integer value and a suffix held together as one selectable entry. The signal
 * presentation model keeps its lead X scaling, global gain and lead Y spacing in this form.
 */
public interface IWaveformComboBoxModel {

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
	public abstract int getValue();

	/**
	 * Returns the suffix.
	 * 
	 * @return suffix
	 */
	public abstract String getSuffix();

	/**
	 * Setter for label
	 * 
	 * @param label label
	 */
	public abstract void setLabel(String label);

	/**
	 * Setter for value
	 * 
	 * @param value value
	 */
	public abstract void setValue(int value);

	/**
	 * Setter for suffix
	 * 
	 * @param suffix suffix
	 */
	public abstract void setSuffix(String suffix);

	/**
	 * Sets the values label, value, and suffix
	 * 
	 * @param value
	 * @param suffix
	 */
	public abstract void setComboBoxModel(int value, String suffix);

	/**
	 * Returns a clone.
	 * 
	 * @return
	 */
	public Object clone();

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);

}
