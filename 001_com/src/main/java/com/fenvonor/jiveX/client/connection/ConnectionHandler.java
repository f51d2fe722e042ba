/*
 * Contract for a server connection that owns a message queue, reports busy and connected state,
 * and processes queued entries.
 */
package com.fenvonor.jiveX.client.connection;

import com.fenvonor.tools.control.log.Logger;

/**
 * connection handler
 * 
 */
public interface ConnectionHandler {

	Logger getLogger();

	long getTtl();

	boolean isConnected();

	void disconnect();

	boolean isBusy();

	MessageQueue getQueue();

	void processEntry(QueueEntry entry);
}
