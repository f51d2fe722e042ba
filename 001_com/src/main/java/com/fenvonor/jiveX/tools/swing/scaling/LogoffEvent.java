package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * {@link RVEvent} that indicates that a logoff procedure has been started.
 * Handled by FrameScalingAdapter.
 */
public class LogoffEvent extends RVEvent<LogoffEvent.LogoffEventType>
{
    public static enum LogoffEventType implements RVEventType
    {
        LOGOFF
    }

    /**
     * Every instance belongs to RVEventGroup.General, the group FrameScalingAdapter listens on.
     */
    public LogoffEvent(LogoffEventType type)
    {
        super(RVEventGroup.General, type);
        // sendImmediately() runs for every instance, during construction.
        sendImmediately();
    }
}
