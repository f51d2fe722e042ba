/*
 * Runnable that dispatchLater queues on the Swing event thread, where run hands the held event to
 * EventRegistry.
 */
package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;

/**
 * PostEventTask for SwingUtils.
 * 
 *
 */
final class PostEventTask implements Runnable {

    final RVEvent event;

    PostEventTask(RVEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
		com.fenvonor.jiveX.tools.events.EventRegistry.dispatch(this.event);
    }
}
