package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;

import javax.swing.event.ChangeListener;

/**
 * Notifies local change listeners with a null event, then dispatches an application event with the
 * rate and current frame.
 */
class FrameRateTask
        implements Runnable {

    /** outer class */
    final CineModel2 outer;

    /**
     * construct frame rate task
     */
    FrameRateTask(CineModel2 outer) {
        this.outer = outer;
    }

//
// Runnable interface
//
    /**
     * notify about the changed frame rate
     */
    public void run() {

        /** notify change listeners */
        for (int i = 0; i < outer.changeListeners.size(); i++) {
            ((ChangeListener) outer.changeListeners.get(i)).stateChanged(null);
        }

        /** dispatch frame rate change event */
        final FunctionPanelEvent pde = new FunctionPanelEvent(
                FunctionPanelEvent.FunctionPanelEventType.CINE_FRAME_RATE_CHANGE);
        // Rate and frame are read when the task runs, not when it was created, so they reflect the
        // latest values.
        pde.setFrameRate(outer.getCineFrameRate());
        pde.setCurrentFrame(outer.getFrameSlider().getValue());
        EventRegistry.dispatch(pde);
    }
}
