package com.fenvonor.jiveX.client.callback;

import com.fenvonor.jiveX.general.message.JiveMessage;

/**
 * Callback to be informed by requests
 * 
 */
public interface MessageCallback {

	void onMessage(JiveMessage message) throws Exception;

	/**
	 * True ends the receive loop after the current message.
	 */
	boolean isDone();

}
