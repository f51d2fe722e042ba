package com.fenvonor.jiveX.viewer.components.cine.playback;

/**
 * Captures the play and stop enablement at construction and applies it when run.
 */
class ButtonStateTask
        implements Runnable {

    /** outer class */
    final CineModel2 outer;
    /** startable */
    final boolean startable;
    /** stoppable */
    final boolean stoppable;

    /**
     * construct change state task
     *
     * @param startable	startable
     * @param stoppable	stoppable
     */
    ButtonStateTask(CineModel2 outer, final boolean startable,
                    final boolean stoppable) {
        this.outer = outer;
        this.startable = startable;
        this.stoppable = stoppable;
    }

//
// Runnable interface
//
    /**
     * change the button state
     */
    public void run() {

        /** enable/disable the CINEPLAY/STOP button */
        outer.controller.getAction("CMD_CINEPLAY").setEnabled(startable);
        // The two flags are independent; both true or both false are allowed.
        outer.controller.getAction("CMD_CINESTOP").setEnabled(stoppable);
    }
}
