/*
 * Describes one selectable signal type as a label and value, plus flags marking it as the default
 * and as a median. Equality and hashing look only at label and value, so two entries that differ
 * only in their flags count as equal. clone copies all four fields into a new instance.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class WaveformSignalTypesModel implements IWaveformSignalTypesModel, Cloneable {

	/**
	 * The logger to use.
	 */
	private final Logger logger;

	private String label;

	private String value;

	private boolean isDefault = false;

	private boolean isMedian = false;

	public WaveformSignalTypesModel() {
		this.logger = LoggerFactory.getInstance("jx.gui.waveform");
	}

	/**
	 * Sets all four fields at once; the no-argument constructor leaves label and value null and
	 * both flags false.
	 */
	public WaveformSignalTypesModel(final String label, final String value, final boolean isDefault, final boolean isMedian) {
		this.logger = LoggerFactory.getInstance("jx.gui.waveform");
		this.label = label;
		this.value = value;
		this.isDefault = isDefault;
		this.isMedian = isMedian;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public boolean isDefault() {
		return this.isDefault;
	}

	@Override
	public boolean isMedian() {
		return this.isMedian;
	}

	@Override
	public void setLabel(final String label) {
		this.label = label;
	}

	@Override
	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public void setDefault(final boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public void setMedian(final boolean isMedian) {
		this.isMedian = isMedian;
	}

	/**
	 * The copy returned by Object.clone is ignored. A new instance receives all four fields, and
	 * null is returned only after a CloneNotSupportedException has been logged.
	 */
	@Override
	public Object clone() {
		try {
			super.clone();

			IWaveformSignalTypesModel clone = null;

			clone = new WaveformSignalTypesModel();
			clone.setLabel(this.label);
			clone.setValue(this.value);
			clone.setDefault(this.isDefault);
			clone.setMedian(this.isMedian);

			return clone;

		}
		catch (CloneNotSupportedException e) {
			logger.error("Cloning of data model class not supported.", e);
		}
		return null;
	}

	@Override
	public int hashCode() {
		// Only label and value are hashed, matching the fields equals compares, so the two flags
		// never affect hash placement.
		final int prim = 31;
		int result = 1;
		result = prim * result + ((this.label == null) ? 0 : this.label.hashCode());
		result = prim * result + ((this.value == null) ? 0 : this.value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		WaveformSignalTypesModel other = (WaveformSignalTypesModel) obj;
		// Labels match when both are null or both are equal strings, and an empty label matches
		// only another empty label. Value is checked the same way below.
		if ("".equals(this.label)) {
			if (!"".equals(other.label)) {
				return false;
			}
		}
		else if (this.label == null ? other.label != null : !this.label.equals(other.label)) {
			return false;
		}
		if ("".equals(this.value)) {
			if (!"".equals(other.value))
				return false;
		}
		else if (this.value == null ? other.value != null : !this.value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("WaveformSignalTypesModel [");
		builder.append("label=");
		builder.append(this.label);
		builder.append(", value=");
		builder.append(this.value);
		builder.append(", isDefault=");
		builder.append(this.isDefault);
		builder.append(", isMedian=");
		builder.append(this.isMedian);
		builder.append("]");
		return builder.toString();
	}
}
