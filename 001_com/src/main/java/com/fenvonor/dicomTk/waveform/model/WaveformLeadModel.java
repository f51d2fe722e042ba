package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;

import java.util.Arrays;

/**
 * <code>WaveformLeadModel</code> is the data container for the
 * <code>Lead</code> interface. This class also has a copy constructor to
 * create a deep copy of another lead.
 * 
 * @see com.fenvonor.dicomTk.waveform.model.Lead
 */
public class WaveformLeadModel implements Lead, WaveformDisplayConstants {

	/**
	 * Default Contructor.
	 */
	public WaveformLeadModel() {

	}

	/**
	 * Aliases and samples are copied, so later changes to the caller's arrays do not reach this
	 * lead. channelState must not be null, because a new default trace style is put into its lead
	 * styles under leadName.
	 */
	public WaveformLeadModel(ChannelState channelState, String leadLabel, String leadName, String[] aliases,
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
		this.leadIndex = (samples != null) ? samples.length : 0;

		this.style = new WaveformData();
		DefaultTraceStyle traceStyle = new DefaultTraceStyle();
		channelState.getLeadStyles().put(leadName, traceStyle);
		setSamples(samples);
	}

	/**
	 * The source lead must not be null, or an IllegalArgumentException is thrown. Its getStyle()
	 * must not return null either, since the style is cloned.
	 */
	public WaveformLeadModel(Lead lead) {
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
			this.samples = lead.getSamples();
			this.filtered = lead.isFiltered();
			this.leadIndex = lead.getLeadIndex();
			this.style = lead.getStyle().clone();
			this.visible = lead.isVisible();
		} else {
			throw new IllegalArgumentException("Object to clone could not be null.");
		}
	}

	/**
	 * Returns a copy, so callers cannot change the stored aliases. A null field is returned as
	 * null.
	 */
	@Override
	public String[] getAliases() {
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
	public String getLeadLabel() {
		return leadLabel;
	}

	/**
	 * @return the lead name
	 */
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

	/**
	 * Returns a copy, so callers cannot change the stored samples. A null field is returned as
	 * null.
	 */
	@Override
	public short[] getSamples() {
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

	/**
	 * aliases must not be null, since its length is read before copying.
	 */
	@Override
	public void setAliases(String[] aliases) {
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

	/**
	 * A null array is ignored and the current samples stay in place.
	 */
	@Override
	public void setSamples(short[] samples) {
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

	/**
	 * visible starts as true and takes part in equals and hashCode.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean on) {
		this.visible = on;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Every field, including visible and style, feeds the hash. Changing any of them while the
		// lead sits in a hash-based collection makes it unfindable there.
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
		WaveformLeadModel other = (WaveformLeadModel) obj;
		// Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f are unequal.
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
		// Sample and alias arrays are compared by content, so two leads holding separate but equal
		// copies are equal.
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
		if (style == null) {
			if (other.style != null)
				return false;
		} else if (!style.equals(other.style))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "WaveformLeadModel [leadLabel=" + leadLabel + "]";
	}

	private String leadName;
	private String leadLabel;
	private float sampleRate;
	private boolean filtered = false;
	private boolean visible = true;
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
}
