/*
 * Queue of pending entries for a connection; take can be interrupted, and isEmpty reports whether
 * work remains.
 */
package com.fenvonor.jiveX.client.connection;

/**
 * message queue
 * 
 */
public interface MessageQueue {

	QueueEntry take() throws InterruptedException;

	boolean isEmpty();
}
