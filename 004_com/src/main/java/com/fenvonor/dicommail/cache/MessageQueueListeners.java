package com.fenvonor.dicommail.cache;

import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

/******************************************************************************
 * Manages all active listener
 *
 * @See MessageQueue
 *
 ******************************************************************************/
class MessageQueueListeners {
	
	/** The list of active listeners */
	private final ArrayList<MessageQueue> listeners;
	
	/** Synchronisation lock */
	private Semaphore lock;
	
	/** The logger */
	private final Logger logger;
	
	public MessageQueueListeners(Logger logger) {
		this.listeners = new ArrayList<MessageQueue>(2);
		this.lock = new Semaphore(1, false);
		this.logger = logger;
	}
	
	/**
	 * Adds a new listener
	 */
	final void addListener(MessageQueue listener) {
		this.lock.acquireUninterruptibly();
		try {
			// Adding the same listener twice registers it only once.
			if(!this.listeners.contains(listener)) {
				this.listeners.add(listener);
			}
		}
		finally {
			this.lock.release();
		}
	}
	
	/**
	 * Removes a listener
	 */
	final void removeListener(MessageQueue listener) {
		this.lock.acquireUninterruptibly();
		try {
			this.listeners.remove(listener);
		}
		finally {
			this.lock.release();
		}
	}
	
	/**
	 * Notifies all listeners
	 * @param jiveAccountId
	 * @param messageID
	 */
	final void notifyListeners(long jiveAccountId, String messageID) {
		// The lock is held while the listeners run, and the semaphore is not reentrant. A listener
		// must not call addListener or removeListener from onMessageChanged, or it blocks forever.
		this.lock.acquireUninterruptibly();
		try {
			//Just call every active listener
			Iterator<MessageQueue> it = this.listeners.iterator();
			while(it.hasNext()) {
				MessageQueue queue = it.next();
				try {
					queue.onMessageChanged(jiveAccountId, messageID);
				}
				catch (Exception ex) {
					this.logger.error("Error while notifiying listener!", ex);
				}
			}
		}
		finally {
			this.lock.release();
		}
	}
	
}
