/*
 * Builds a CHANGE_MULTIMONITOR_LAYOUT event carrying the enabled flag, returned as RVEvent<?> so
 * callers see only the base event type.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.event.events.RVEventMultiMonitor;

public class RVEventFactoryMultiMonitor {

    public static RVEvent<?> createEvent(boolean multiMonitorEnabled) {
        RVEventMultiMonitor evt = new RVEventMultiMonitor(RVEventMultiMonitor.RVEventMultiMonitorType.CHANGE_MULTIMONITOR_LAYOUT);
        evt.setMultiMonitorEnabled(multiMonitorEnabled);
        return evt;
    }

}
