package com.fenvonor.dicomTk.waveform.model;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The interface Processing settings.
 */
public interface ProcessingSettings {

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getUnits();

    Date getDate();

    List<String> getTags();

    int getVersion();

    int getCount();

    LeadLayout getDataBySignalType(MeasurementKey event);

    LeadLayout getDataByName(String sourceId);

    MeasurementKey getSignalTypeByName(String event);

    MeasurementKey getDefaultSignalType();

    /**
     * Lookups go through MeasurementKey equals and hashCode. Changing a key's label or value after
     * it is put in the map leaves that entry unreachable by lookup.
     */
    HashMap<MeasurementKey, LeadLayout> getDataMap();

    LeadLayout getDefaultData();

    LeadLayout getCurrentData();

    void setDescription(String value);

    void setUnits(String value);

    void setSourceId(String value);

    void addTag(String value);

    void setDate(Date time);

    void setTags(List<String> list);

    void setVersion(int value);

    void setCount(int value);

    void setDefaultSignalType(MeasurementKey value);

    void setDataMap(HashMap<MeasurementKey, LeadLayout> map);

    /**
     * Clone object.
     *
     * @return the object
     */
    public Object clone();

    int[] getOrder();

    void setOrder(int[] order);

    /*
     * The members below are those of the waveform data (WaveformData2) under their own names:
     * equipment name, identifier and label, acquisition date, lead names, sample and channel
     * counts, the layout of each signal type and the lead view, and the pacemaker-spike sequence
     * indices.
     */

    String getName();

    String getIdentifier();

    String getLabel();

    Date getAcquisitionDate();

    List<String> getLeads();

    int getSampleCount();

    int getChannelCount();

    LeadLayout getSignal(MeasurementKey key);

    LeadLayout findSignal(String label);

    MeasurementKey findViewByLabel(String label);

    MeasurementKey getLeadView();

    HashMap<MeasurementKey, LeadLayout> getSignalMap();

    LeadLayout getLeadSignal();

    LeadLayout getMedianSignal();

    void setName(String name);

    void setIdentifier(String identifier);

    void setLabel(String label);

    void setAcquisitionDate(Date date);

    void setLeads(List<String> leads);

    void setSampleCount(int sampleCount);

    void setChannelCount(int channelCount);

    void setLeadView(MeasurementKey leadView);

    int[] getSequenceIndices();

    void setSequenceIndices(int[] sequenceIndices);

    void setSignalMap(HashMap<MeasurementKey, LeadLayout> signalMap);

}
