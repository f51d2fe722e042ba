/*
 * Creates a MultiMonitorLayoutEvent that is always of type CHANGE_MULTIMONITOR_LAYOUT, carries the
 * enabled flag, and is returned as an RVEvent.
 */
package com.fenvonor.jiveX.tools.events.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.messages.MultiMonitorLayoutEvent;

public class MultiMonitorEvents {

	public static RVEvent<?> createMultiMonitorLayoutEvent(boolean layoutEnabled) {
        MultiMonitorLayoutEvent event = new MultiMonitorLayoutEvent(
                MultiMonitorLayoutEvent.MultiMonitorLayoutEventType.CHANGE_MULTIMONITOR_LAYOUT);
        event.setLayoutEnabled(layoutEnabled);
        return event;
    }
}
