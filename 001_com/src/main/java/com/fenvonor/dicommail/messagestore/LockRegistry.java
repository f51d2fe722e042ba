package com.fenvonor.dicommail.messagestore;

import com.fenvonor.dicommail.data.MailMessageData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Manages and keeps track of which messages are loaded into memory or "locked".
 */
class LockRegistry {
	/** synch lock */
	private final Semaphore lock;
	/** loaded entries */
	private final Map<Long, Map<String, MailMessageData>> entries;
	/** locked message IDs */
	private final Set<String> reservedKeys;
	/** reservation lock */
	private final Semaphore reservationLock;
	
	/**
	 * Constructor.
	 */
	public LockRegistry() {
		// This lock guards entries only, while reservationLock guards reservedKeys, so
		// reservations never wait on folder lookups.
		this.lock = new Semaphore(1, false);
		this.entries = new HashMap<>();
		this.reservedKeys = new HashSet<>();
		
		reservationLock = new Semaphore(1);		
	}
	
	/**
	 * Returns the keys of locked messages.
	 * 
	 * @param millis date expressed as unix timestamp
	 *
	 * @return array containing the locked message IDs
	 */
	final String[] keys(long millis) {
		lock.acquireUninterruptibly();
		try {
			// Messages are grouped by the value of getEndMillis used in put, so callers must pass
			// that same value to find a message.
			final Map<String, MailMessageData> folder = entries.get(millis);
			
			if (folder == null) {
				// An unknown millis value gives an empty array, never null.
				return new String[0];
			} else {
				// The keys are copied while the lock is held, so the caller can iterate the array
				// without holding it.
				final String[] array = new String[folder.size()];
				int i = 0;
				
				for (String key : folder.keySet()) {
					array[i++] = key;
				}

				return array;
			}
		} finally {
			lock.release();
		}
	}

	/**
	 * Returns whether a message is locked.
	 * 
	 * @param millis date expressed as unix timestamp
	 * @param key message ID
	 *
	 * @return true if the message is locked, else false
	 */
	final boolean contains(long millis, String key) {
		lock.acquireUninterruptibly();
		try {
			final Map<String, MailMessageData> folder = entries.get(millis);
			
			if (folder == null) {
				return false;
			}
			
			return folder.containsKey(key);
		} finally {
			lock.release();
		}
	}

	/**
	 * Retrieves and returns a locked message.
	 * 
	 * @param millis date expressed as unix timestamp
	 * @param key message ID
	 *
	 * @return the retrieved messages
	 */
	final MailMessageData find(long millis, String key) {
		lock.acquireUninterruptibly();
		try {
			final Map<String, MailMessageData> folder = entries.get(millis);
			
			if (folder == null) {
				return null;
			}
			
			return folder.get(key);
		} finally {
			lock.release();
		}
	}

	/**
	 * Locks a new message.
	 * 
	 * @param data message to be locked
	 */
	final void put(MailMessageData data) {
		final long millis = data.getEndMillis();
		final String key = data.getMessageId();
		
		lock.acquireUninterruptibly();
		try {
			Map<String, MailMessageData> folder = entries.get(millis);
			
			if (folder == null) {			
				folder = new HashMap<>();
				// The inner map is created on the first message with this millis value; a second
				// put with the same ID there replaces the earlier data.
				entries.put(millis, folder);
			}

			folder.put(key, data);
		} finally {
			lock.release();
		}
	}

	/**
	 * Un-"locks" a message.
	 * 
	 * @param millis date expressed as unix timestamp
	 * @param key message ID
	 *
	 * @return the un-locked message
	 */
	final MailMessageData remove(long millis, String key) {
		lock.acquireUninterruptibly();
		try {
			final Map<String, MailMessageData> folder = entries.get(millis);
			
			if (folder == null) {
				return null;
			} else {
				// Emptied inner maps are never removed, so a millis key stays in entries after its
				// last message is gone.
				return folder.remove(key);
			}
		} finally {
			lock.release();
		}
	}

	/**
	 * Returns all messages of a certain message type.
	 * 
	 * @param millis date expressed as unix timestamp
	 * @param type message type to be returned
	 *
	 * @return list containing all messages of a certain type
	 */
	public List<MailMessageData> listByType(long millis, String type) {
		final List<MailMessageData> list = new LinkedList<>();
		
		// A null type returns an empty list without taking the lock.
		if (type == null) {
			return list;
		}
		
		lock.acquireUninterruptibly();
		try {
			final Map<String, MailMessageData> folder = entries.get(millis);
			
			if (folder != null) {
				for (MailMessageData data : folder.values()) {
					// The requested type is compared against each message's getSessionId value.
					if (type.equals(data.getSessionId())) {
						list.add(data);
					}
				}					
			}
		} finally {
			lock.release();
		}
		
		return list;
	}

	/**
	 * Reserves and locks the specified message.
	 * 
	 * @param key message ID
	 *
	 * @return message reservation handle
	 */
	public LockHandle reserve(String key) {
		reservationLock.acquireUninterruptibly();
		try {
			// add returns false when the key is already reserved, and the handle then records that
			// the reservation failed.
			boolean success = reservedKeys.add(key);
			return new LockHandle(key, success, this);
		} finally {
			reservationLock.release();
		}
	}

	/**
	 * Un-reserves a message.
	 * 
	 * @param handle message reservation handle of the message to be un-reserved
	 */
	void release(LockHandle handle) {
		// Only a handle that acquired its key removes it, so closing a failed handle leaves the
		// existing holder's reservation in place.
		if (handle.isAcquired()) {
			final String key = handle.getKey();

			reservationLock.acquireUninterruptibly();
			try {
				reservedKeys.remove(key);
			} finally {
				reservationLock.release();
			}
		}
	}
}
