package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.waveform.WaveformDocument;

/**
 * Channels, segments, sampling, rate and duration of one layout. The four load methods read a
 * WaveformDocument with the same index and channel count. Each adds an input in turn: a channel
 * step, then a sampling model, then a start and end time. All four may throw
 * SopClassUidNotSupportedException or InvalidDataException.
 */
public interface LeadLayout {



    void setChannelInfo(ChannelState channel);

    String getName();

    int getChannelCount();

    String getDescription();

    int getSampleCount();

    /**
     * The timestamp is a long, and loadFromRange also takes its start and end times as long.
     */
    long getTimestamp();

    float getSampleRate();

    float getDuration();

    /**
     * The signal type is a MeasurementKey, the same key type ProcessingSettings uses to look up
     * layouts.
     */
    MeasurementKey getSignalType();

    Lead getSegment(int seg);

    Lead[] getSegments();

    ChannelSettingsModel getSampling();

    void setName(String summaryWaveformSelection);

    void setChannelCount(int totalChannels);

    void setDescription(String aboutWaveformSelection);

    void setDuration(float duration);

    void setSampleCount(int totalSamples);

    void setSignalType(MeasurementKey createManualWaveformSelection);

    void setSegments(Lead[] segments);

    void setSampling(ChannelSettingsModel info);

    void setTimestamp(long timestamp);

    void setSampleRate(float sampleRate);

    /**
     * Load from read response.
     *
     * @param waveformDocument the read response
     * @param i                the
     * @param chanCount        the chan count
     * @throws SopClassUidNotSupportedException the sop class uid not supported exception
     * @throws InvalidDataException             the invalid data exception
     */
    void loadFrom(WaveformDocument waveformDocument, int i, int chanCount)
                    throws SopClassUidNotSupportedException, InvalidDataException;

    /**
     * Load from read response.
     *
     * @param waveformDocument the read response
     * @param i                the
     * @param chanCount        the chan count
     * @throws SopClassUidNotSupportedException the sop class uid not supported exception
     * @throws InvalidDataException             the invalid data exception
     */
    void loadFromWithStep(WaveformDocument waveformDocument, int i, int chanCount, int chanStep)
                    throws SopClassUidNotSupportedException, InvalidDataException;

    /**
     * Load from read response.
     *
     * @param waveformDocument the read response
     * @param i                the
     * @param chanCount        the chan count
     * @throws SopClassUidNotSupportedException the sop class uid not supported exception
     * @throws InvalidDataException             the invalid data exception
     */
    void loadFromWithSampling(WaveformDocument waveformDocument, int i, int chanCount, int chanStep, ChannelSettingsModel csModel)
                    throws SopClassUidNotSupportedException, InvalidDataException;

    /**
     * Load from read response.
     *
     * @param waveformDocument the read response
     * @param i                the
     * @param chanCount        the chan count
     * @throws SopClassUidNotSupportedException the sop class uid not supported exception
     * @throws InvalidDataException             the invalid data exception
     */
    void loadFromRange(WaveformDocument waveformDocument, int i, int chanCount, int chanStep, ChannelSettingsModel csModel, long startTime,
                       long endTime)
                    throws SopClassUidNotSupportedException, InvalidDataException;

    int getStepCount();

    /**
     * clone returns Object, so callers cast the result.
     */
    public Object clone();

    boolean equals(Object obj);

    /*
     * The members below are those of the waveform group (WaveformGroup) under their own names:
     * group number, sample type, lead count, offset, source key, channels (its leads), channel
     * settings and display state, and its loads from a WaveformDocument.
     */

    int getNumber();

    String getSampleType();

    int getLeadCount();

    float getOffset();

    MeasurementKey getSource();

    Lead getChannel(int index);

    Lead[] getChannels();

    ChannelSettingsModel getSettings();

    void setNumber(int number);

    void setSampleType(String sampleType);

    void setLeadCount(int leadCount);

    void setDuration(long duration);

    void setOffset(float offset);

    void setSource(MeasurementKey source);

    void setChannels(Lead[] channels);

    void load(WaveformDocument document, int leadCount, int wavegroupNo)
                    throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException;

    void load(WaveformDocument document, int leadCount, int wavegroupNo, int leadOffset)
                    throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException;

    void load(WaveformDocument document, int leadCount, int wavegroupNo, int leadOffset, ChannelSettingsModel settings)
                    throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException;

    /**
     * Reads leadCount leads of group wavegroupNo, starting at leadOffset, between the times from
     * and to.
     */
    void load(WaveformDocument document, int leadCount, int wavegroupNo, int leadOffset, ChannelSettingsModel settings,
              long from, long to)
                    throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException;

    void setSettings(ChannelSettingsModel settings);

    void setDisplay(ChannelState display);

    /**
     * Counts the visible leads.
     */
    int countActiveChannels();

    /**
     * Sets the largest min-to-max span of the layout's scaled leads.
     */
    void setMaxAbs(float maxAbs);

    /**
     * The number of leads the layout holds.
     */
    int getAvailableLeadCount();
}
