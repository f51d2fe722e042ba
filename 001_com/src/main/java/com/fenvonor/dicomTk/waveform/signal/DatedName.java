/*
 * Pairs a name with a date. The constructor sets both, so the field initialisers are always
 * overwritten, and either value may be null or be replaced later.
 */
package com.fenvonor.dicomTk.waveform.signal;

import java.util.Date;

public class DatedName {

    private String name = "";
    private Date date = null;

    public DatedName(String name, Date date) {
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
