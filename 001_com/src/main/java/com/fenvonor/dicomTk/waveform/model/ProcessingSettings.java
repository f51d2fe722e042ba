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

}
