/*
 * Mutable holder pairing a name with a date; name starts as an empty string and date as null, but
 * the constructor overwrites both with the given arguments.
 */
package com.fenvonor.dicomTk.waveform.filter;

import java.util.Date;

public class DatedLabel {

    private String name = "";

    private Date date = null;

    public DatedLabel(String name, Date date) {
        this.name = name;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
