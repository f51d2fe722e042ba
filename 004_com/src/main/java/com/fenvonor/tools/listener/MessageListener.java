package com.fenvonor.tools.listener;

/**
 * The interface {@code MessageListener} can be implemented to receive String
 * messages.
 */
public interface MessageListener {
	/**
	 * This method is called, when a message will be published.
	 * 
	 * @param message the message
	 */
	void onMessage(final String message);
}
