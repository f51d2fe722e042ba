/*
 * The index travels with the records: the refresh scheduler shows it as the total event count,
 * while the UI dispatcher streams the records themselves into the panel.
 */
package com.fenvonor.jiveX.tools.analysis.model.event;

import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;

import java.util.EventObject;
import java.util.List;

/**
 * Carries a list of event records.
 */
public class IndexedRecordsEvent extends EventObject {
    /**
     * Transient, so Java serialization drops the list and a deserialized event returns null here.
     */
    private transient List<EventRecord> records;
    private int index;

    public IndexedRecordsEvent(Object source, List<EventRecord> records, int index) {
        super(source);
        this.records = records;
        this.index = index;
    }

    public List<EventRecord> getRecords() {
        return records;
    }

    public int getIndex() {
        return index;
    }
}
