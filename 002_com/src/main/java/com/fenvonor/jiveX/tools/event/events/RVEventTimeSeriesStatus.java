/*
 * Signals a CREATE_BACKUP or RESTORE_BACKUP request in the General group, and the constructor
 * calls sendImmediately before the event reaches its creator.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventTimeSeriesStatus extends RVEvent<RVEventTimeSeriesStatus.RVEventTimeSeriesStatusType> {

    public enum RVEventTimeSeriesStatusType implements RVEventType {

        CREATE_BACKUP,
        RESTORE_BACKUP
    }

    public RVEventTimeSeriesStatus(RVEventTimeSeriesStatusType type) {
        super(RVEventGroup.General, type);

        sendImmediately();
    }

}
