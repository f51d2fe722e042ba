/*
 * Holds the numeric settings of one waveform channel group: integer phase, delay and width; float
 * scale, baseline and amplitude; a long interval and offset; and height, count, min, max and
 * centre values. Each value is a plain field read and written through the settings-model getters
 * and setters, with no checks or derived values between them. clone makes an independent copy of
 * all thirteen values. equals and hashCode compare only seven of them, so a copy stays equal to
 * its source even after its other values change.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class WaveformGroupSettings implements ChannelSettingsModel, Cloneable {
    
    /** Logger. */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	
	private int			phase		= 0;  	// set and get
	private int			delay		= 0;	// set and get
	private int			width		= 0;	// set and get
	private float			scale		= 0.0f;	// set and get
	private float			baseline	= 0.0f;	// set and get
	private float			amplitude	= 0.0f;	// set and get
	/**
	 * Ten thousand unless the interval constructor or setInterval replaces it; the no-arg
	 * constructor keeps this value, and clone overwrites it with the source's own interval.
	 */
	private long interval = 10000;
	// Values of the settings model that are none of the above; they start at zero.
	private long offset;
	private int height;
	private int count;
	private float minValue;
	private float maxValue;
	private float center;
	
	public WaveformGroupSettings() {
	}
	
	/**
	 * Only the interval is taken here; every other value stays at its field default of zero until
	 * a setter runs.
	 */
	public WaveformGroupSettings(long interval) {
		this.interval = interval;
	}
	
	@Override
	public long getInterval() {
		return interval;
	}

	
	/**
	 * returns the phase.
	 */
	@Override
	public int getPhase() {
		return this.phase;
	}

	
	/**
	 * returns the delay.
	 */
	@Override
	public int getDelay() {
		return this.delay;
	}

	
	/**
	 * returns the width.
	 */
	@Override
	public int getWidth() {
		return this.width;
	}

	
	/**
	 * returns the scale.
	 */
	@Override
	public float getScale() {
		return this.scale;
	}

	
	/**
	 * returns the baseline.
	 */
	@Override
	public float getBaseline() {
		return this.baseline;
	}

	
	/**
	 * returns the amplitude.
	 */
	@Override
	public float getAmplitude() {
		return this.amplitude;
	}

	
	/**
	 * Sets the interval.
	 */
	@Override
	public void setInterval(long interval) {
		this.interval = interval;
	}
	
	
	/**
	 * Sets the phase.
	 */
	@Override
	public void setPhase( int phase ) {
		this.phase = phase;
	}

	
	/**
	 * Sets the delay.
	 */
	@Override
	public void setDelay( int delay ) {
		this.delay = delay;
	}

	
	/**
	 * Sets the width.
	 */
	@Override
	public void setWidth( int width ) {
		this.width = width;
	}

	
	/**
	 * Sets the scale.
	 */
	@Override
	public void setScale( float scale ) {
		this.scale = scale;
	}

	
	/**
	 * Sets the baseline.
	 */
	@Override
	public void setBaseline( float baseline ) {
		this.baseline = baseline;
	}

	
	/**
	 * Sets the amplitude.
	 */
	@Override
	public void setAmplitude( float amplitude ) {
		this.amplitude = amplitude;
	}

	
	@Override
	public long getOffset() {
		return offset;
	}

	@Override
	public void setOffset(long offset) {
		this.offset = offset;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public float getMinValue() {
		return minValue;
	}

	@Override
	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	@Override
	public float getMaxValue() {
		return maxValue;
	}

	@Override
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public float getCenter() {
		return center;
	}

	@Override
	public void setCenter(float center) {
		this.center = center;
	}

	/**
	 * Returns hard-copy or also often called clone.
	 * @return Object
	 */
	@Override
	public Object clone() {
	    try {
			// The Object copy runs first, so a CloneNotSupportedException from it lands in the
			// catch below; its result is then replaced by a fresh instance filled through the
			// setters.
			Object object = super.clone();			
			object = new WaveformGroupSettings();
			((ChannelSettingsModel)object).setPhase(this.phase);
			((ChannelSettingsModel)object).setDelay(this.delay);
			((ChannelSettingsModel)object).setWidth(this.width);
			((ChannelSettingsModel)object).setScale(this.scale);
			((ChannelSettingsModel)object).setBaseline(this.baseline);
			((ChannelSettingsModel)object).setAmplitude(this.amplitude);
			((ChannelSettingsModel)object).setInterval(this.interval);
			((ChannelSettingsModel)object).setOffset(this.offset);
			((ChannelSettingsModel)object).setHeight(this.height);
			((ChannelSettingsModel)object).setCount(this.count);
			((ChannelSettingsModel)object).setMinValue(this.minValue);
			((ChannelSettingsModel)object).setMaxValue(this.maxValue);
			((ChannelSettingsModel)object).setCenter(this.center);
			// The result is a distinct object whose fields are all primitives, so changing it
			// never touches this one.
			return ((ChannelSettingsModel)object);
		} catch ( CloneNotSupportedException exception ) {
			// Callers get null in this case rather than an exception, and must check for it.
			logger.error( "Cloning of data model class not supported.", exception );
			return null;
		}
	} // End of clone().
	
	@Override
	public int hashCode() {
		// Combines baseline, interval, scale, amplitude, width, phase and delay, the same seven
		// values equals checks; offset, height, count, min, max and centre are left out of both,
		// so objects that are equal by equals always hash alike.
		final int prime = 31;
		int result = 1;
		
		result = prime * result + Float.floatToIntBits(baseline);
		// Folds the long into an int by XOR-ing its high and low halves; for the default 10000 the
		// high half is zero, so the term is 10000.
		result = prime * result + (int) (interval ^ (interval >>> 32));
		result = prime * result + Float.floatToIntBits(scale);
		result = prime * result + Float.floatToIntBits(amplitude);
		result = prime * result + width;
		result = prime * result + phase;
		result = prime * result + delay;
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance never equals a WaveformGroupSettings.
		if (getClass() != obj.getClass())
			return false;
		WaveformGroupSettings other = (WaveformGroupSettings) obj;
		
		// Comparing raw float bits makes NaN equal to NaN and 0.0f differ from -0.0f, which keeps
		// equals consistent with the floatToIntBits terms in hashCode.
		if(Float.floatToIntBits(baseline) != 
			Float.floatToIntBits(other.baseline)) {
			return false;
		}
		// Interval is the only long among the compared values; offset, the other long, is not
		// compared.
		if(interval != other.interval) {
			return false;
		}
		if(Float.floatToIntBits(scale) !=
			Float.floatToIntBits(other.scale)) {
			return false;
		}
		if(Float.floatToIntBits(amplitude) !=
			Float.floatToIntBits(other.amplitude)) {
			return false;
		}
		if(width !=
			other.width) {
			return false;
		}
		if(phase != other.phase) {
			return false;
		}
		if(delay != other.delay) {
			return false;
		}
		
		return true;
	}
}
