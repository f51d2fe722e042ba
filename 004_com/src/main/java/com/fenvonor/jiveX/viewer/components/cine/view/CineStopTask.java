/*
 * Runnable that CineViewportListener runs or queues on the AWT event thread when playback stops;
 * when run, it calls onCineStopped on the listener's updater.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class CineStopTask extends LoggedRunnable {
    final CineViewportListener listener;
    
    CineStopTask(CineViewportListener listener, Logger logger) {
        super(logger);
        this.listener = listener;
    }
    
    @Override
    public void execute() {
        listener.viewportUpdater.onCineStopped();
    }
}
