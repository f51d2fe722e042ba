/*
 * Pairs an RVEvent with a Date in one Serializable object, which RVEventWriter writes to a file
 * and RVEventReader reads back. Both fields are fixed at construction and either may be null.
 * equals and hashCode compare the two fields together.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable pair of an event and its date.
 */
public class RVEventWrapper implements Serializable {
    private final Date date;
    private final RVEvent<?> event;

    public RVEventWrapper(RVEvent<?> event, Date date) {
        this.event = event;
        this.date = date;
    }

    /**
     * @return the event
     */
    public RVEvent<?> getEvent() {
        return event;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * Combines both fields with the multiplier 31, counting a null field as 0, so two equal
     * wrappers always give the same hash.
     */
    @Override public int hashCode()  {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((event == null) ? 0 : event.hashCode());
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        return result;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so an instance of a subclass never equals a plain wrapper.
        if (getClass() != obj.getClass())
            return false;
        RVEventWrapper other = (RVEventWrapper) obj;
        if (event == null) {
            if (other.event != null)
                return false;
        } else if (!event.equals(other.event))
            return false;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        return true;
    }

}
