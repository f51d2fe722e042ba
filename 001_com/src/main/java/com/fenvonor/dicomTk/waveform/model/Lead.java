package com.fenvonor.dicomTk.waveform.model;

/**
 * One lead: names, gain and offset, filter cut-offs and notch, value range, samples and geometry.
 * equals and hashCode are redeclared without adding any compile-time rule.
 */
public interface Lead {

    String getName();

    String getLabel();

    void setName(String value);

    void setLabel(String value);

    /**
     * Gets leads.
     *
     * @return the leads
     */
    String[] getLeads();

    int getChannelIndex();

    float getGain();

    float getOffset();

    float getLowCut();

    float getHighCut();

    float getNotchFreq();

    /**
     * Gets min value.
     *
     * @return the min value
     */
    float getMinValue();

    /**
     * Gets max value.
     *
     * @return the max value
     */
    float getMaxValue();

    /**
     * Gets base line.
     *
     * @return the base line
     */
    float getBaseline();

    /**
     * Gets amplitude.
     *
     * @return the amplitude
     */
    float getAmplitude();

    /**
     * Is on boolean.
     *
     * @return the boolean
     */
    boolean isEnabled();

    /**
     * Get samples short [ ].
     *
     * @return the short [ ]
     */
    short[] getSamples();

    /**
     * Gets geometry.
     *
     * @return the geometry
     */
    LeadBounds getGeometry();

    void setLeads(String[] event);

    void setChannelIndex(int row);

    void setGain(float panelGain);

    void setOffset(float centerRef);

    void setLowCut(float lowCut);

    void setHighCut(float highCut);

    void setNotchFreq(float f);

    void setMinValue(float value);

    void setMaxValue(float newVal);

    void setBaseline(float baseline);

    void setAmplitude(float amplitude);

    /**
     * Enabled and visible are separate flags, each with its own getter and setter. Go by the
     * method name, not the parameter name.
     */
    void setEnabled(boolean isVisible);

    /**
     * Samples are 16-bit signed values, from -32768 to 32767.
     */
    void setSamples(short[] traceSamples);

    void setGeometry(LeadBounds traceGeometry);

    boolean isVisible();

    void setVisible(boolean b);

    boolean equals(Object object);

    int hashCode();

    /*
     * The members below are those of the lead data (WaveformLeadData) under their own names: lead
     * label and name, aliases, index, sample rate, value ranges, scales and offsets, the filtered
     * flag and the lead's bounds (its style), and the scale factor and units of its samples.
     */

    String getLeadLabel();

    String getLeadName();

    String[] getAliases();

    int getLeadIndex();

    float getSampleRate();

    float getMinX();

    float getMaxX();

    float getMinY();

    float getMaxY();

    float getXScale();

    float getYScale();

    float getXOffset();

    float getYOffset();

    boolean isFiltered();

    LeadBounds getStyle();

    void setAliases(String[] aliases);

    void setLeadIndex(int leadIndex);

    void setSampleRate(float sampleRate);

    void setMinX(float minX);

    void setMaxX(float maxX);

    void setMinY(float minY);

    void setMaxY(float maxY);

    void setXScale(float xScale);

    void setYScale(float yScale);

    void setXOffset(float xOffset);

    void setYOffset(float yOffset);

    void setFiltered(boolean filtered);

    void setStyle(LeadBounds style);

    /**
     * The factor from a sample value to the physical value.
     */
    float getScale();

    /**
     * The units of the physical values, code value first (e.g. "uV").
     */
    String[] getUnits();

    /**
     * Whether the lead is locked in the lead table.
     */
    boolean isLocked();

    void setLocked(boolean locked);

    /**
     * The lead's display settings: offsets and label position.
     */
    LeadSettings getSettings();
}
