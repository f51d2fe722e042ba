/*
 * Time source that discards written timestamps and returns the current system time, freshly
 * created, on every read.
 */
package com.fenvonor.tools.control.license.helper;

import com.fenvonor.tools.time.TimeInterface;

import java.util.Date;

public class DummyTimeInterface implements TimeInterface {

    public DummyTimeInterface() {
    }

    @Override
    public void writeTimestamp( Date date ) {
        // Dummy
    }

    @Override
    public Date readTimestamp() {
        Date date = new Date();
        return date;
    }
}
