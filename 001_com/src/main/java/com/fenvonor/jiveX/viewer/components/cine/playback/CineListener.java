package com.fenvonor.jiveX.viewer.components.cine.playback;

import java.util.EventListener;

/**
 * Callbacks receive a CineEvent whose source is the emitting CineContext and whose cine may be
 * null.
 */
public interface CineListener extends EventListener {
	 /** 
	  * Invoked when Cine is started.
	  * @param event CineEvent
	  */
	 void onStarted(CineEvent event);
	 
	 
	 /**
	  * Called when Cine is stopped.
	  * @param event CineEvent
	  */
	 void onStopped(CineEvent event);
	 
	 
	 /**
	  * Invoked when the current frame is changed.
	  * @param event CineEvent
	  */
	 void onFrameChanged(CineEvent event);
	 
	 
	 /**
	  * Invoked when speed changes.
	  * @param event CineEvent
	  */
	 void onSpeedChanged(CineEvent event);
}
