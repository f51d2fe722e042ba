package com.fenvonor.jiveX.tools.ad.af.quantification;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Listener that records all incoming RV events and returns them as a List of
 * Events or EventRecords.
 *
 **/


public class EventRecorder implements NamedPropertyListener {

    private List<RVEvent> events = new ArrayList<>();
    private List<EventRecord> records = new ArrayList<>();

    final static String NAME = "AllRVEventsListener";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only RVEvent instances are kept; other property change events are ignored.
        if (evt instanceof RVEvent rvEvent) {
            // Recording runs on a SwingWorker background thread, so an event may appear in the
            // lists only after propertyChange has returned.
            new SwingWorker<Void, Void>(){
                @Override
                public Void doInBackground() {
                    record(rvEvent);
                    return null;
                }
            }.execute();

        }
    }

    /**
     * Stores the event into the internal record.
     *
     * @param event the event to be stored.
     **/
    synchronized void record (RVEvent event) {
        events.add(event);
        // The Date is taken when recording runs on the worker thread, not when the event was
        // fired.
        records.add(new EventRecord(event, new Date()));
    }

    /**
     * Returns the records of the events this class went through.
     *
     * @return a list of the events this class went through.
     **/
    List<RVEvent> getEvents() {
        // Returns the live list, not a copy; EventQuantifier removes seen events from it directly.
        return events;
    }

    /**
     * Returns the records of the {@link EventRecord}s this class went through.
     *
     * @return a list of the {@link EventRecord}s this class went through.
     **/
    List<EventRecord> getRecords() {
        return records;
    }

    /**
     * Clears the events stored for the {@link EventRecorder}.
     **/
    void clear() {
        events.clear();
        records.clear();
    }
}
