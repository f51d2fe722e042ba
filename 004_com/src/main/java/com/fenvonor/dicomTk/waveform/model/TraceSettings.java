package com.fenvonor.dicomTk.waveform.model;

/**
 * Display and value settings for one trace. Unlike most model interfaces here, it declares no
 * clone, so copies must be made field by field.
 */
public interface TraceSettings {

    public String getName();
    public String getTitle();

    public void setName(String name);
    public void setTitle(String name);

    // **********************************************************************************************
    // Values
    // **********************************************************************************************

    /**
     * Get the sample names.
     */
    public String[] getLabels();

    /**
     * Get the sample count.
     * @return The sample count.
     */
    public int getCount();

    /**
     * Get the minimum value.
     * @return The minimum
     */
    public float getMin();

    /**
     * Get the maximum value.
     * @return The maximum
     */
    public float getMax();

    /**
     * The step between two samples.
     */
    public float getStep();

    /**
     * The draw scale.
     * @return The draw scale.
     */
    public float getScale();

    /**
     * The value offset.
     * @return The value offset.
     */
    public float getOffset();

    /**
     * The value multiplyer.
     * @return The value multiplyer.
     */
    public float getGain();

    public float getThreshold();

    public float getLevel();

    public float getRange();

    /**
     * Return true if this channel is enabled.
     * @return true if channel is enabled
     */
    public boolean isEnabled();

    /**
     * Samples are 16-bit, the same type that SignalFilter.filterShorts and addHum50Hz work on.
     */
    public short[] getSamples();

    public CurveStyle getCurve();

    // Changing values

    public void setLabels(String[] labels);
    public void setCount(int count);
    public void setMin(float min);

    public void setMax(float max);

    public void setStep(float step);

    public void setScale(float s);

    public void setOffset(float o);

    public void setGain(float g);

    public void setThreshold(float t);

    public void setLevel(float l);

    public void setRange(float r);
    public void setEnabled(boolean enabled);

    /**
     * Nothing here says whether the array is copied or stored by reference.
     */
    public void setSamples(short s16[]);

    public void setCurve(CurveStyle r);

    public boolean isVisible();
    public void setVisible(boolean visible);


}
