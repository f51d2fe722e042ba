/*
 * Builds a FullscreenEvent of the given type for one frame and monitor index, and hands it back
 * through the general RVEvent type.
 */
package com.fenvonor.jiveX.tools.ce.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.types.FullscreenEvent;

import javax.swing.JFrame;

/**
 * Creates frame layout events.
 */
public class FrameLayoutEventFactory {

    public static RVEvent<?> createFrameLayoutEvent(JFrame frame, int monitorIndex, FullscreenEvent.FullscreenEventType type) {
        FullscreenEvent output = new FullscreenEvent(type);
        output.setFrame(frame);
        output.setMonitorIndex(monitorIndex);
        return output;
    }
}
