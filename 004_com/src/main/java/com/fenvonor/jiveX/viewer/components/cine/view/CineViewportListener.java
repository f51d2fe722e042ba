/*
 * Receives cine playback callbacks and forwards them to the CineViewportUpdater it holds. On start
 * it first deactivates the current editor handler if it is a MagniglassInteraction, then queues a
 * CineStartTask on the AWT event thread. On stop it runs a CineStopTask at once when already on
 * that thread, and otherwise queues it. Frame changes go straight to the updater on the calling
 * thread, and rate changes are ignored.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineEvent;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineListener;

import java.awt.EventQueue;

class CineViewportListener implements CineListener {

    final CineViewportUpdater viewportUpdater;
    
    CineViewportListener(CineViewportUpdater viewportUpdater) {
        this.viewportUpdater = viewportUpdater;
    }
    
    @Override
    public void onStart(CineEvent event) {
    	
    	if(viewportUpdater.imageViewportModel.getViewingSectionModel().getMainAccessor().getImageViewportEditorManager().getEditorHandler() instanceof MagniglassInteraction) {
    		((MagniglassInteraction) viewportUpdater.imageViewportModel.getViewingSectionModel().getMainAccessor().getImageViewportEditorManager().getEditorHandler()).deactivate();
    	}
    	
        EventQueue.invokeLater(new CineStartTask(CineViewportListener.this, CineViewportUpdater.LOG));
    }
    
    @Override
    public void onStop(CineEvent event) {
        Runnable task = new CineStopTask(CineViewportListener.this, CineViewportUpdater.LOG);
        
        if(EventQueue.isDispatchThread())
            task.run();
        else
            EventQueue.invokeLater(task);
    }

    @Override
    public void onFrameChange(CineEvent event) {
        viewportUpdater.onCineFrameChanged(event);
    }
    
    @Override
    public void onRateChange(CineEvent event) { }

}
