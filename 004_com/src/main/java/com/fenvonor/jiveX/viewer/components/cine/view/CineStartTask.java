/*
 * Runnable that CineViewportListener posts to the AWT event queue when playback starts; when run,
 * it calls onCineStarted on the listener's updater.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class CineStartTask extends LoggedRunnable {
    
    final CineViewportListener listener;
    
    CineStartTask(CineViewportListener listener, Logger logger) {
        super(logger);
        this.listener = listener;
    }
    
    @Override
    public void execute() {
        listener.viewportUpdater.onCineStarted();
    }
}
