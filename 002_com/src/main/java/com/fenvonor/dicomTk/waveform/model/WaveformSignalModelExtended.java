/*
 * Holds the display settings of one signal: x and y offsets, the number of rhythm leads, the low,
 * high and notch filter frequencies, and the lead length in samples. All of these are plain fields
 * with getters and setters and no checks. WaveformSignalModel creates an instance from its sample
 * count, writes the filter frequencies of IOD lead 0 into it, and clones it when it is cloned
 * itself. clone, equals and hashCode all cover the same seven fields, so a clone compares equal to
 * its source.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/********************************************************************************
 * Zusätzliche Darstellungsinformationen eines Signals: Offsets, Anzahl der
 * Rhythmus-Leads, Filterfrequenzen und Lead-Länge.
 *******************************************************************************
 */

public class WaveformSignalModelExtended implements IWaveformSignalModelExtended, Cloneable {

	/**
	 * Logger.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform"); //$NON-NLS-1$

	// X-Offset innerhalb des Signals
	private int signalXOffset = 0;

	// Y-Offset innerhalb des Signals
	private int signalYOffset = 0;

	// Anzahl der Rhythmus-Leads
	private int numberOfRhythmLeads = 0;

	// LowFrequency innerhalb des Signals
	private float lowFrequency = 0.0f;

	// HighFrequenz innerhalb des Signals
	private float highFrequency = 0.0f;

	// Notch-Frequency innerhalb des Signals
	private float notchFilterFrequency = 0.0f;

	// Länge der Leads (Anzahl Samples)
	private long leadLength = 10000;

	/**
	 * Standard Ctor
	 */
	public WaveformSignalModelExtended() {

	}

	/**
	 * WaveformSignalModel passes its numberOfSamples here, so leadLength matches the sample count
	 * instead of the default 10000 from the no-argument constructor.
	 */
	public WaveformSignalModelExtended(final long numberOfSamples) {
		this.leadLength = numberOfSamples;
	}

	/**
	 * Gibt die Lead-Länge zurück.
	 * 
	 * @return Lead-Länge.
	 */
	@Override
	public long getLeadLength() {
		return this.leadLength;
	}

	@Override
	public int getSignalXOffset() {
		return this.signalXOffset;
	}

	@Override
	public int getSignalYOffset() {
		return this.signalYOffset;
	}

	@Override
	public int getNumberOfRhythmLeads() {
		return this.numberOfRhythmLeads;
	}

	@Override
	public float getLowFrequency() {
		return this.lowFrequency;
	}

	@Override
	public float getHighFrequency() {
		return this.highFrequency;
	}

	@Override
	public float getNotchFilterFrequency() {
		return this.notchFilterFrequency;
	}

	@Override
	public void setLeadLength(final long leadLength) {
		this.leadLength = leadLength;
	}

	@Override
	public void setSignalXOffset(final int signalXOffset) {
		this.signalXOffset = signalXOffset;
	}

	@Override
	public void setSignalYOffset(final int signalYOffset) {
		this.signalYOffset = signalYOffset;
	}

	@Override
	public void setNumberOfRhythmLeads(final int numberOfRhythmLeads) {
		this.numberOfRhythmLeads = numberOfRhythmLeads;
	}

	@Override
	public void setLowFrequency(final float lowFrequency) {
		this.lowFrequency = lowFrequency;
	}

	@Override
	public void setHighFrequency(final float highFrequency) {
		this.highFrequency = highFrequency;
	}

	@Override
	public void setNotchFilterFrequency(final float notchFilterFrequency) {
		this.notchFilterFrequency = notchFilterFrequency;
	}

	@Override
	public Object clone() {
		try {
			// The result of super.clone() is discarded. The call is the only statement in the try
			// block that declares CloneNotSupportedException, and without it the catch block would
			// not compile.
			super.clone();
			// The copy starts from the default constructor and then has every field set, so none
			// of the defaults, such as leadLength 10000, survive into the clone.
			final IWaveformSignalModelExtended clone = new WaveformSignalModelExtended();
			clone.setSignalXOffset(this.signalXOffset);
			clone.setSignalYOffset(this.signalYOffset);
			clone.setNumberOfRhythmLeads(this.numberOfRhythmLeads);
			clone.setLowFrequency(this.lowFrequency);
			clone.setHighFrequency(this.highFrequency);
			clone.setNotchFilterFrequency(this.notchFilterFrequency);
			clone.setLeadLength(this.leadLength);

			return clone;
		} catch (final CloneNotSupportedException e) {
			WaveformSignalModelExtended.logger.error("Cloning of data model class not supported.", e);
		}
		// This is reached only after the catch block has logged an error. Because the class
		// implements Cloneable, Object.clone does not throw here.
		return null;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Floats are hashed by their bit pattern and the long is folded by XOR of its two halves,
		// which matches the comparisons in equals. For example, leadLength 5000 has zero high bits
		// and contributes 5000.
		result = prime * result + Float.floatToIntBits(this.highFrequency);
		result = prime * result + (int) (this.leadLength ^ (this.leadLength >>> 32));
		result = prime * result + Float.floatToIntBits(this.lowFrequency);
		result = prime * result + Float.floatToIntBits(this.notchFilterFrequency);
		result = prime * result + this.numberOfRhythmLeads;
		result = prime * result + this.signalXOffset;
		result = prime * result + this.signalYOffset;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final WaveformSignalModelExtended other = (WaveformSignalModelExtended) obj;
		// Comparing floatToIntBits instead of using == makes NaN equal to NaN and 0.0f unequal to
		// -0.0f. This keeps equals consistent with hashCode.
		if (Float.floatToIntBits(this.highFrequency) != Float.floatToIntBits(other.highFrequency)) {
			return false;
		}
		if (this.leadLength != other.leadLength) {
			return false;
		}
		if (Float.floatToIntBits(this.lowFrequency) != Float.floatToIntBits(other.lowFrequency)) {
			return false;
		}
		if (Float.floatToIntBits(this.notchFilterFrequency) != Float.floatToIntBits(other.notchFilterFrequency)) {
			return false;
		}
		if (this.numberOfRhythmLeads != other.numberOfRhythmLeads) {
			return false;
		}
		if (this.signalXOffset != other.signalXOffset) {
			return false;
		}
		if (this.signalYOffset != other.signalYOffset) {
			return false;
		}
		return true;
	}

}
