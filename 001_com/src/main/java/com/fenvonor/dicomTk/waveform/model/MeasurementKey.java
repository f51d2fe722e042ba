package com.fenvonor.dicomTk.waveform.model;

/**
 * Used as a HashMap key in ProcessingSettings and MeasurementSet. Implementations must keep equals
 * and hashCode consistent, and a key's label or value should not change while it sits in a map.
 */
public interface MeasurementKey {
    /**
     * Gets Label.
     *
     * @return the label
     */
    String getLabel();

    /**
     * Gets value.
     *
     * @return the value
     */
    String getValue();

    /**
     * Is default boolean.
     *
     * @return the boolean
     */
    boolean isDefault();

    /**
     * Is median boolean.
     *
     * @return the boolean
     */
    boolean isMedian();

    /**
     * Sets Label.
     *
     * @param labelName the label name
     */
    void setLabel(String labelName);

    /**
     * Sets event source.
     *
     * @param eventSource the event source
     */
    void setValue(String eventSource);

    /**
     * Sets default.
     *
     * @param aDefault the default
     */
    void setDefault(boolean aDefault);

    /**
     * Sets median.
     *
     * @param median the median
     */
    void setMedian(boolean median);

    /**
     * Clone object.
     *
     * @return the object
     */
    public Object clone();

    /**
     * Hash code
     *
     * @return hashcode
     */

    int hashCode();

    /**
     * Object equality.
     *
     * @return true, if equal
     */
    boolean equals(Object obj);

}
