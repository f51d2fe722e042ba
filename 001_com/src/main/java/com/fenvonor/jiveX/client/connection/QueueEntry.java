package com.fenvonor.jiveX.client.connection;

import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.general.message.JiveMessage;

/**
 * entry of a message queue
 * 
 */
public class QueueEntry {

	/**
	 * This callback gets every reply to message, including ErrorMessage and EndMessage.
	 */
	public MessageCallback callback;
	public JiveMessage message;

	/**
	 * constructor
	 * 
	 * @param callback
	 *            callback function
	 * @param message
	 *            message
	 */
	public QueueEntry(MessageCallback callback, JiveMessage message) {
		this.callback = callback;
		this.message = message;
	}
}
