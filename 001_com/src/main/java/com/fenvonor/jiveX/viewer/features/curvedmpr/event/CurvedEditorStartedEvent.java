/*
 * Event with no payload of its own that marks the start of a curved editor, using the
 * CURVED_EDITOR_STARTED type in the General group.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * Event that signals that a curved editor has started
 *
 */
public class CurvedEditorStartedEvent extends RVEvent<CurvedEditorEvent.CurvedEditorEventType> {

    public CurvedEditorStartedEvent() {
        super(RVEventGroup.General, CurvedEditorEvent.CurvedEditorEventType.CURVED_EDITOR_STARTED);
        sendImmediately();
    }

}
