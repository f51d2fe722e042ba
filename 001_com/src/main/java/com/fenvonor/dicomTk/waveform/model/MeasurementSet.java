package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

/**
 * Models methods for Measurement
 * <p/>
 *
 */
public interface MeasurementSet {

    /**
     * Gets channels.
     *
     * @return the channels
     */
    HashMap<MeasurementKey, ChannelState> getChannels();

    /**
     * Sets channels.
     *
     * @param channels channels
     */
    void setChannels(HashMap<MeasurementKey, ChannelState> channels);

    /**
     * Clone object.
     *
     * @return a copy of this object
     * @throws CloneNotSupportedException e
     */
    MeasurementSet clone() throws CloneNotSupportedException;

}
