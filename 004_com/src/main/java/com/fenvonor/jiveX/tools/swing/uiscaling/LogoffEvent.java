/*
 * A logoff event in the General group with a single LOGOFF type; on receiving it,
 * VisusJFrameScalingAdapter forces its next monitor scaling even when the monitor is unchanged.
 */
package com.fenvonor.jiveX.tools.swing.uiscaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event sent on logoff.
 *
 */
public class LogoffEvent extends RVEvent<LogoffEvent.LogoffEventType> {
    
    public enum LogoffEventType implements RVEventType {
        LOGOFF
    }
    
    public LogoffEvent(LogoffEventType type) {
        super(RVEventGroup.General, type);
        sendImmediately();
    }

}
