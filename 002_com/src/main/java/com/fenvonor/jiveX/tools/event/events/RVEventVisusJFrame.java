/*
 * Announces frame moves, resizes, showing and layout changes in the General group; the constructor
 * calls sendImmediately, so every caller receives an event on which that call has already been
 * made.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventVisusJFrame extends RVEvent<RVEventVisusJFrame.VisusJFrameRVEventType> {

    public enum VisusJFrameRVEventType implements RVEventType {
        FRAME_MOVED_AND_MOUSE_RELEASED,
        FRAME_RESIZED_AND_MOUSE_RELEASED,
        FRAME_SHOWN,
        FRAME_LAYOUT_CHANGED
    }

    public RVEventVisusJFrame(VisusJFrameRVEventType type) {
        super(RVEventGroup.General, type);

        this.sendImmediately();
    }
}
