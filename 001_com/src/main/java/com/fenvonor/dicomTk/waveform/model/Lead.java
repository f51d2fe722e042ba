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

}
