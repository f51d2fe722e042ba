package com.fenvonor.jiveX.viewer.curvedmpr.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * <code>CurvedEditorStartedEvent</code> indicates that the user started
 * using the editor for curved MPR views.
 *
 */
public class CurvedEditorStartedEvent extends RVEvent<CurvedViewEvent.ViewEventType> {
    /**
     * Uses the event type defined in CurvedViewEvent. sendImmediately is called from the
     * constructor, and this event carries no extra data.
     */
    public CurvedEditorStartedEvent() {
        super(RVEventGroup.General, CurvedViewEvent.ViewEventType.CURVED_EDITOR_STARTED);
        sendImmediately();
    }
}
