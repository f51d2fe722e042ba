package com.fenvonor.jiveX.viewer.components.cine.playback;

/**
 * Wraps refresh as a Runnable so it can be queued for later execution.
 */
class RefreshTask
        implements Runnable {

    /** outer class */
    final CineModel2 outer;

    /**
     * Construct refresh task.
     */
    RefreshTask(CineModel2 outer) {
        this.outer = outer;
    }

//
// Runnable interface
//
    /**
     * force refresh
     */
    public void run() {
        outer.refresh();
    }
}
