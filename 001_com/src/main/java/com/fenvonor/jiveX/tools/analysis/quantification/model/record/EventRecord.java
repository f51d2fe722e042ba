/*
 * Takes a fixed string snapshot of an RV event when it is built: the simple class name, group,
 * type and source become strings, and both the event's creation time and the supplied date are
 * formatted as time-of-day text.
 */
package com.fenvonor.jiveX.tools.analysis.quantification.model.record;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventRecord {
    private String eventClassName;
    private String groupName;
    private String typeName;
    private String sourceName;
    private String creationTime;
    private String timestamp;
    /**
     * The pattern gives 24-hour text such as 14:05:09.031 and drops the date, so equal clock times
     * on different days produce the same string.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    public EventRecord(RVEvent event, Date date) {
        eventClassName = event.getClass().getSimpleName();
        groupName = event.getGroup().toString();

        // The literal "Null" is used when the value is null or its toString returns null.
        typeName = event.getType() != null && event.getType().toString() != null
                ?
                event.getType().toString()
                : "Null";

        sourceName =
                event.getSource() != null && event.getSource().toString() != null
                        ? event.getSource().toString()
                        : "Null";

        creationTime = timeFormat.format(event.getCreationTime());
        // Taken from the caller's date, independent of the event's own creation time.
        timestamp = timeFormat.format(date);
    }

    public String getEventClassName() {
        return eventClassName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }
}
