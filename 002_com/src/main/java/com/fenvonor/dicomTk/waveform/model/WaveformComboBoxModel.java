/*
 * Holds one combo-box entry as a label, an integer value and a suffix. setComboBoxModel derives
 * the label from the value, while clone copies all three fields. Equality and hashing use only the
 * label and the suffix.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Implementation of the interface IWaveformComboBoxModel
 * 
 */
public class WaveformComboBoxModel implements IWaveformComboBoxModel, Cloneable {

	/**
	 * One static logger is shared by all instances and is used only when cloning fails.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * Label.
	 */
	private String label;

	/**
	 * Value.
	 */
	private int value;

	/**
	 * Suffix.
	 */
	private String suffix;


	/**
	 * Constructor
	 */
	public WaveformComboBoxModel() {
	}

	/**
	 * Constructor
	 * 
	 * @param label_ label.
	 * @param value_ value.
	 * @param suffix_ suffix.
	 */
	public WaveformComboBoxModel(String label_, int value_, String suffix_) {
		this.label = label_;
		this.value = value_;
		this.suffix = suffix_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#getLabel()
	 */
	@Override
	public String getLabel() {
		// Both branches return the stored label, so the result is the same whatever the sign of
		// value.
		if (value < 0) {
			return label;
		}
		return this.label;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#getValue()
	 */
	@Override
	public int getValue() {
		return this.value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#getSuffix()
	 */
	@Override
	public String getSuffix() {
		return this.suffix;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#setLabel
	 * (java.lang.String)
	 */
	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#setValue
	 * (int)
	 */
	@Override
	public void setValue(int value) {
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#setSuffix
	 * (java.lang.String)
	 */
	@Override
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel#setComboBoxModel
	 * (int, java.lang.String)
	 */
	@Override
	public void setComboBoxModel(int value_, String suffix_) {
		// A negative value marks the automatic entry and gets a fixed text key as its label.
		// Otherwise the label is the decimal text of the value, e.g. 25 gives label "25" and -1
		// gives the key.
		if (value_ < 0) {
			setLabel("text.AUTOMATIC_LEAD_SPACING_SHORT");
		} else {
			setLabel(String.valueOf(value_));
		}
		setValue(value_);
		setSuffix(suffix_);
	}

	/**
	 * Cloning of object.
	 * 
	 * @return clone
	 */
	@Override
	public Object clone() {

		// The copy is built through setters on a fresh instance. If CloneNotSupportedException is
		// raised, the error is logged and null is returned, so callers must handle null.
		try {
			super.clone();
			IWaveformComboBoxModel clone = new WaveformComboBoxModel();

			clone.setLabel(this.label);
			clone.setValue(this.value);
			clone.setSuffix(this.suffix);

			return clone;
		} catch (CloneNotSupportedException e) {
			logger.error("Cloning of data model class not supported.", e);
		}
		return null;
	}

	@Override
	public int hashCode() {
		// Value is left out, matching equals, so equal objects share a hash code.
		final int prim = 31;
		int result = 1;
		result = prim * result + ((label == null) ? 0 : label.hashCode());
		result = prim * result + ((suffix == null) ? 0 : suffix.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals a base instance.
		// Because value is not compared, entries labelled "10" with suffix "mm" but values 10 and
		// 5 are equal.
		if (getClass() != obj.getClass())
			return false;
		WaveformComboBoxModel other = (WaveformComboBoxModel) obj;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (suffix == null) {
			if (other.suffix != null)
				return false;
		} else if (!suffix.equals(other.suffix))
			return false;
		return true;
	}

}
