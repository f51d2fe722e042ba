/*
 * Builds cutline events in the viewer bean group and marks each one to send immediately while it
 * is constructed; the second constructor also sets a source object first.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

public class CutlineEvent extends RVEvent<CutlineEventType> {

    public CutlineEvent(CutlineEventType type) {
        super(RVEventGroup.ViewerBean, type);
        sendImmediately();
    }

    public CutlineEvent(CutlineEventType type, Object source) {
        super(RVEventGroup.ViewerBean, type);
        setSource(source);
        sendImmediately();
    }
}
