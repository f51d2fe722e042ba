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

    /**
     * Gets the channel state of each signal type.
     *
     * @return the signal map
     */
    HashMap<MeasurementKey, ChannelState> getSignalMap();

    /**
     * Sets the channel state of each signal type.
     *
     * @param signalMap the signal map
     */
    void setSignalMap(HashMap<MeasurementKey, ChannelState> signalMap);

}
