package com.fenvonor.tools.io.filesystempoller;

import java.util.EventListener;

/**
 *  Interface for Listeners which listen to PollMatchEvents triggered
 *   by Jobs that execute defined queries.
 * 
 * 
 */
public interface PollMatchListener extends EventListener {

	/**
	 *  Triggered when a Query has matched a file.
	 *  
	 * @param event
	 */
	public void queryMatched(PollMatchEvent event);

	
	/**
	 * Triggered when a Query caused an error during execution.
	 *  
	 * @param event
	 */
	public void queryError(PollMatchEvent event);
}
