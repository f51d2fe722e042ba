/*
 * Builds an event whose type is always CHANGE_MULTIMONITOR_LAYOUT, with the caller's flag stored
 * as its enabled state.
 */
package com.fenvonor.jiveX.tools.ce.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.types.MultimonitorLayoutEvent;

/**
 * Creates multimonitor layout events.
 */
public class MonitorLayoutEventFactory {

    public static RVEvent<?> createMonitorLayoutEvent(boolean enable) {
        MultimonitorLayoutEvent output = new MultimonitorLayoutEvent(MultimonitorLayoutEvent.MultimonitorLayoutEventType.CHANGE_MULTIMONITOR_LAYOUT);
        output.setEnabled(enable);
        return output;
    }
}
