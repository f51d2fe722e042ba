package com.fenvonor.jiveX.tools.ad.dispatch;

/**
 * Simple implementation of {@link EventDispatcher}, dispatching events
 * to the listeners in a blocking fashion.
 */
public class SynchronousEventDispatcher extends AbstractEventDispatcher {

    @Override
    protected void enqueue(DispatchTask task) {
        // Runs on the caller's thread, so dispatch returns only after all listeners finish.
        task.run();
    }

}
