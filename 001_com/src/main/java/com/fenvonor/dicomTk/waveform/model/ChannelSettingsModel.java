package com.fenvonor.dicomTk.waveform.model;

/**
 * Geometry, count and value range of channel sampling. Offset is a long, unlike the int sizes and
 * the float min, max and center. clone returns Object.
 */
public interface ChannelSettingsModel {

    long getOffset();

    /**
     * Gets width.
     *
     * @return the width
     */
    int getWidth();

    /**
     * Gets height.
     *
     * @return the height
     */
    int getHeight();

    /**
     * Gets count.
     *
     * @return the count
     */
    int getCount();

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
     * Gets center.
     *
     * @return the center
     */
    float getCenter();

    void setOffset(long timeOffset);

    void setWidth(int newWidth);

    void setHeight(int newHeight);

    void setCount(int count);

    void setMinValue(float minValue);

    void setMaxValue(float maxValue);

    void setCenter(float center);

    /**
     * Clone object.
     *
     * @return a copy of this object
     */
    public Object clone();

    /**
     * Object equality.
     *
     * @return true, if equal
     */
    boolean equals(Object obj);

    int hashCode();

    /*
     * The members below are those of the group settings (WaveformGroupSettings) under their own
     * names: interval, phase, delay, scale, baseline and amplitude.
     */

    long getInterval();

    int getPhase();

    int getDelay();

    float getScale();

    float getBaseline();

    float getAmplitude();

    void setInterval(long interval);

    void setPhase(int phase);

    void setDelay(int delay);

    void setScale(float scale);

    void setBaseline(float baseline);

    void setAmplitude(float amplitude);
}
