/*
 * Holds one waveform lead: its names and aliases, sample rate, axis ranges, scales and offsets,
 * raw samples, a display style, and channel values such as gain, filter cutoffs and baseline. Two
 * constructors build a lead from values and put a new DefaultTraceStyle for it into the given
 * ChannelState under the lead name. A third constructor copies another Lead. Samples, aliases and
 * units are copied when handed out, while the leads array and the settings object are handed out
 * as stored. equals and hashCode compare geometry, flags, samples, names, index, aliases and
 * style, and ignore scale, units, gain and the other values declared after style.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;

import java.util.Arrays;

/**
 * <code>WaveformLeadData</code> is the data container for the
 * <code>Lead</code> interface. This class also has a copy constructor to
 * create a deep copy of another lead.
 * 
 * @see com.fenvonor.dicomTk.waveform.model.Lead
 */
public class WaveformLeadData implements Lead, WaveformDisplayConstants {

	/**
	 * Default Contructor.
	 */
	public WaveformLeadData() {

	}

	/**
	 * channelState must not be null, since the new trace style is put into its lead styles under
	 * leadName. aliases are copied here, so later changes to the caller's array don't reach this
	 * lead.
	 */
	public WaveformLeadData(ChannelState channelState, String leadLabel, String leadName, String[] aliases,
			float minX, float maxX, float minY, float maxY, float xScale, float yScale, float xOffset, float sampleRate,
			float yOffset, short[] samples, boolean filtered) {
		if (aliases != null) {
			String[] aliasesClone = new String[aliases.length];
			System.arraycopy(aliases, 0, aliasesClone, 0, aliases.length);
			this.aliases = aliasesClone;
		}
		this.leadLabel = leadLabel;
		this.leadName = leadName;
		this.sampleRate = sampleRate;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.xScale = xScale;
		this.yScale = yScale;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.filtered = filtered;
		// The lead index starts as the sample count; for example, 5000 samples give 5000, and a
		// null array gives 0.
		this.leadIndex = (samples != null) ? samples.length : 0;

		// Each lead gets a new WaveformData as its bounds, so leads built this way never share a
		// style object.
		this.style = new WaveformData();
		DefaultTraceStyle traceStyle = new DefaultTraceStyle();
		channelState.getLeadsByName().put(leadName, traceStyle);
		// setSamples stores a copy; a null array leaves samples null.
		setSamples(samples);
	}

	/**
	 * A lead read from a channel of a waveform document: its label, the lead it records (content),
	 * the group's time offset and sampling frequency, the scale factor from a sample to the physical
	 * value and the units of that value. The channel number, the trigger delay, the padding value,
	 * the sensitivity and its correction factor (both contained in the scale factor) have no place in
	 * a lead. As with the other constructor, channelState must not be null, because a new default
	 * trace style is put into its lead styles under the lead name.
	 */
	public WaveformLeadData(ChannelState channelState, String content, String number, float timeOffset, long delay,
			long frequency, int dataAbsentValue, float scaleFactor, int dataAbsentIndicator, float sensitivity,
			String sensitivityCorrectionFactor, String sensitivityUnits, String label, short[] samples,
			boolean filtered) {
		this.leadLabel = label;
		this.leadName = content;
		// The long frequency widens to the float sampleRate. The axis ranges, scales and yOffset
		// stay 0, and aliases stay null.
		this.sampleRate = frequency;
		this.xOffset = timeOffset;
		this.scale = scaleFactor;
		// units always holds exactly one entry, the sensitivity units, even when that value is
		// null.
		this.units = new String[] { sensitivityUnits };
		this.filtered = filtered;
		this.leadIndex = (samples != null) ? samples.length : 0;

		this.style = new WaveformData();
		DefaultTraceStyle traceStyle = new DefaultTraceStyle();
		channelState.getLeadsByName().put(leadName, traceStyle);
		setSamples(samples);
	}

	/**
	 * Copies another lead field by field. The style is copied through clone(), the settings
	 * through copy() and the leads array through clone(), so none of the three is shared with the
	 * source. lead.getStyle() and lead.getSettings() must not return null, as methods are called
	 * on both. A null lead throws IllegalArgumentException.
	 */
	public WaveformLeadData(Lead lead) {
		if (lead != null) {
			this.leadLabel = lead.getLeadLabel();
			this.leadName = lead.getLeadName();
			this.aliases = lead.getAliases();
			this.sampleRate = lead.getSampleRate();
			this.minX = lead.getMinX();
			this.maxX = lead.getMaxX();
			this.minY = lead.getMinY();
			this.maxY = lead.getMaxY();
			this.xScale = lead.getXScale();
			this.yScale = lead.getYScale();
			this.xOffset = lead.getXOffset();
			this.yOffset = lead.getYOffset();
			// When the source is a WaveformLeadData, its getters already return copies of the
			// samples and aliases.
			this.samples = lead.getSamples();
			this.filtered = lead.isFiltered();
			this.leadIndex = lead.getLeadIndex();
			this.style = lead.getStyle().clone();
			this.visible = lead.isVisible();
			this.scale = lead.getScale();
			this.units = lead.getUnits();
			String[] sourceLeads = lead.getLeads();
			this.leads = (sourceLeads == null) ? null : sourceLeads.clone();
			this.channelIndex = lead.getChannelIndex();
			this.gain = lead.getGain();
			this.offset = lead.getOffset();
			this.lowCut = lead.getLowCut();
			this.highCut = lead.getHighCut();
			this.notchFreq = lead.getNotchFreq();
			this.minValue = lead.getMinValue();
			this.maxValue = lead.getMaxValue();
			this.baseline = lead.getBaseline();
			this.amplitude = lead.getAmplitude();
			this.enabled = lead.isEnabled();
			this.locked = lead.isLocked();
			this.settings = lead.getSettings().copy();
		} else {
			throw new IllegalArgumentException("Object to clone could not be null.");
		}
	}

	@Override
	public String[] getAliases() {
		// Returns a copy, so callers can't change the stored aliases; null stays null.
		if (aliases != null) {
			String[] aliasesClone = new String[aliases.length];
			System.arraycopy(aliases, 0, aliasesClone, 0, aliases.length);
			return aliasesClone;
		} else {
			return null;
		}
	}

	/**
	 * @return the lead label
	 */
	@Override
	public String getLeadLabel() {
		return leadLabel;
	}

	/**
	 * @return the lead name
	 */
	@Override
	public String getLeadName() {
		return leadName;
	}

	/**
	 * @param leadLabel
	 *            the lead label to set
	 */
	public void setLeadLabel(String leadLabel) {
		this.leadLabel = leadLabel;
	}

	/**
	 * @param leadName
	 *            the lead name to set
	 */
	public void setLeadName(String leadName) {
		// Renaming does not move the trace style put into the ChannelState under the old name,
		// since this class keeps no reference to that state.
		this.leadName = leadName;
	}

	@Override
	public int getLeadIndex() {
		return leadIndex;
	}

	/**
	 * Returns the sampleRate of the lead.
	 * 
	 * @return the sampleRate of the lead.
	 */
	@Override
	public float getSampleRate() {
		return sampleRate;
	}

	@Override
	public float getMinX() {
		return minX;
	}

	@Override
	public float getMaxX() {
		return maxX;
	}

	@Override
	public float getMinY() {
		return minY;
	}

	@Override
	public float getMaxY() {
		return maxY;
	}

	@Override
	public float getXScale() {
		return xScale;
	}

	@Override
	public float getYScale() {
		return yScale;
	}

	@Override
	public float getXOffset() {
		return xOffset;
	}

	@Override
	public float getYOffset() {
		return yOffset;
	}

	@Override
	public boolean isFiltered() {
		return filtered;
	}

	@Override
	public short[] getSamples() {
		// Each call allocates a fresh array; for example, a 5000-sample lead copies 5000 shorts
		// per call. Callers that loop should fetch the samples once.
		if (samples != null) {
			short[] samplesClone = new short[samples.length];
			System.arraycopy(samples, 0, samplesClone, 0, samples.length);
			return samplesClone;
		} else {
			return null;
		}
	}

	@Override
	public LeadBounds getStyle() {
		return style;
	}

	@Override
	public void setAliases(String[] aliases) {
		// aliases must not be null here: unlike the constructor there is no null check, so a null
		// array throws NullPointerException.
		String[] aliasesClone = new String[aliases.length];
		System.arraycopy(aliases, 0, aliasesClone, 0, aliases.length);
		this.aliases = aliasesClone;
	}

	@Override
	public void setLeadIndex(int leadIndex) {
		this.leadIndex = leadIndex;
	}

	@Override
	public void setSampleRate(float sampleRate) {
		this.sampleRate = sampleRate;
	}

	@Override
	public void setMinX(float minX) {
		this.minX = minX;
	}

	@Override
	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	@Override
	public void setMinY(float minY) {
		this.minY = minY;
	}

	@Override
	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}

	@Override
	public void setXScale(float xScale) {
		this.xScale = xScale;
	}

	@Override
	public void setYScale(float yScale) {
		this.yScale = yScale;
	}

	@Override
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	@Override
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	@Override
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	@Override
	public void setSamples(short[] samples) {
		// A null argument is ignored, so any earlier samples stay in place rather than being
		// cleared.
		if (samples != null) {
			short[] samplesClone = new short[samples.length];
			System.arraycopy(samples, 0, samplesClone, 0, samples.length);
			this.samples = samplesClone;
		}
	}

	@Override
	public void setStyle(LeadBounds style) {
		this.style = style;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean on) {
		this.visible = on;
	}

	/**
	 * The name of the lead is its lead name.
	 */
	@Override
	public String getName() {
		return getLeadName();
	}

	@Override
	public void setName(String name) {
		setLeadName(name);
	}

	/**
	 * The label of the lead is its lead label.
	 */
	@Override
	public String getLabel() {
		return getLeadLabel();
	}

	@Override
	public void setLabel(String label) {
		setLeadLabel(label);
	}

	/**
	 * The geometry of the lead is its bounds, kept as its style.
	 */
	@Override
	public LeadBounds getGeometry() {
		return getStyle();
	}

	@Override
	public void setGeometry(LeadBounds geometry) {
		setStyle(geometry);
	}

	@Override
	public float getScale() {
		return scale;
	}

	/**
	 * Returns a copy, or null.
	 */
	@Override
	public String[] getUnits() {
		return (units == null) ? null : units.clone();
	}

	@Override
	public String[] getLeads() {
		// Returns the stored array itself, unlike getUnits and getAliases, so changes made through
		// it reach this lead.
		return leads;
	}

	@Override
	public void setLeads(String[] leads) {
		this.leads = leads;
	}

	@Override
	public int getChannelIndex() {
		return channelIndex;
	}

	@Override
	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	@Override
	public float getGain() {
		return gain;
	}

	@Override
	public void setGain(float gain) {
		this.gain = gain;
	}

	@Override
	public float getOffset() {
		return offset;
	}

	@Override
	public void setOffset(float offset) {
		this.offset = offset;
	}

	@Override
	public float getLowCut() {
		return lowCut;
	}

	@Override
	public void setLowCut(float lowCut) {
		this.lowCut = lowCut;
	}

	@Override
	public float getHighCut() {
		return highCut;
	}

	@Override
	public void setHighCut(float highCut) {
		this.highCut = highCut;
	}

	@Override
	public float getNotchFreq() {
		return notchFreq;
	}

	@Override
	public void setNotchFreq(float notchFreq) {
		this.notchFreq = notchFreq;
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
	public float getBaseline() {
		return baseline;
	}

	@Override
	public void setBaseline(float baseline) {
		this.baseline = baseline;
	}

	@Override
	public float getAmplitude() {
		return amplitude;
	}

	@Override
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public LeadSettings getSettings() {
		// Returns the stored LeadSettings object itself, so changes made through it change this
		// lead. The copy constructor calls copy() so the two leads don't share it.
		return settings;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Mixes the same fields that equals compares, so equal leads hash alike. The values
		// declared after style are left out of both. 1231 and 1237 are the usual Boolean hash
		// values.
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(yScale);
		result = prime * result + Float.floatToIntBits(xScale);
		result = prime * result + Float.floatToIntBits(minX);
		result = prime * result + (filtered ? 1231 : 1237);
		result = prime * result + (visible ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(samples);
		result = prime * result + ((leadLabel == null) ? 0 : leadLabel.hashCode());
		result = prime * result + ((leadName == null) ? 0 : leadName.hashCode());
		result = prime * result + leadIndex;
		result = prime * result + Float.floatToIntBits(maxX);
		result = prime * result + Float.floatToIntBits(minY);
		result = prime * result + Float.floatToIntBits(yOffset);
		result = prime * result + Float.floatToIntBits(sampleRate);
		result = prime * result + Float.floatToIntBits(maxY);
		result = prime * result + Float.floatToIntBits(xOffset);
		result = prime * result + Arrays.hashCode(aliases);
		result = prime * result + ((style == null) ? 0 : style.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WaveformLeadData other = (WaveformLeadData) obj;
		// Floats are compared by bit pattern, matching hashCode, so NaN equals NaN while 0.0f and
		// -0.0f differ.
		if (Float.floatToIntBits(yScale) != Float.floatToIntBits(other.yScale))
			return false;
		if (Float.floatToIntBits(xScale) != Float.floatToIntBits(other.xScale))
			return false;
		if (Float.floatToIntBits(minX) != Float.floatToIntBits(other.minX))
			return false;
		if (filtered != other.filtered)
			return false;
		if (visible != other.visible)
			return false;
		// Arrays.equals compares the samples element by element and treats two null arrays as
		// equal.
		if (!Arrays.equals(samples, other.samples))
			return false;
		if (leadLabel == null) {
			if (other.leadLabel != null)
				return false;
		} else if (!leadLabel.equals(other.leadLabel))
			return false;
		if (leadName == null) {
			if (other.leadName != null)
				return false;
		} else if (!leadName.equals(other.leadName))
			return false;
		if (leadIndex != other.leadIndex)
			return false;
		if (Float.floatToIntBits(maxX) != Float.floatToIntBits(other.maxX))
			return false;
		if (Float.floatToIntBits(minY) != Float.floatToIntBits(other.minY))
			return false;
		if (Float.floatToIntBits(yOffset) != Float.floatToIntBits(other.yOffset))
			return false;
		if (Float.floatToIntBits(sampleRate) != Float.floatToIntBits(other.sampleRate))
			return false;
		if (Float.floatToIntBits(maxY) != Float.floatToIntBits(other.maxY))
			return false;
		if (Float.floatToIntBits(xOffset) != Float.floatToIntBits(other.xOffset))
			return false;
		if (!Arrays.equals(aliases, other.aliases))
			return false;
		// The style decides equality with its own equals.
		if (style == null) {
			if (other.style != null)
				return false;
		} else if (!style.equals(other.style))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Shows only the label, so distinct leads with the same label print the same.
		return "WaveformLeadData [leadLabel=" + leadLabel + "]";
	}

	private String leadName;
	private String leadLabel;
	private float sampleRate;
	private boolean filtered = false;
	private boolean visible = true;
	/**
	 * Set to the sample count by the value constructors, copied by the copy constructor, and 0
	 * otherwise.
	 */
	private int leadIndex;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	private float xScale;
	private float yScale;
	private float yOffset;
	private float xOffset;
	private String[] aliases = null;
	private short[] samples = null;
	private LeadBounds style = null;
	// The sample scale factor and units, and the lead values that are none of the above. Gain and
	// scale multiply the samples, so they start at 1 (unchanged samples); the others start empty or
	// 0.
	private float scale = 1.0f;
	private String[] units = null;
	private String[] leads = null;
	private int channelIndex;
	private float gain = 1.0f;
	private float offset;
	private float lowCut;
	private float highCut;
	private float notchFreq;
	private float minValue;
	private float maxValue;
	private float baseline;
	private float amplitude;
	private boolean enabled;
	private boolean locked;
	/**
	 * Each lead starts with its own LeadSettings.
	 */
	private LeadSettings settings = new LeadSettings();
}
