/*
 * Reservation token from LockRegistry.reserve that frees its key when closed, so it fits
 * try-with-resources.
 */
package com.fenvonor.dicommail.messagestore;

import java.io.Closeable;
import java.io.IOException;

public class LockHandle implements Closeable {
	private final String key;
	/**
	 * False when the key was already reserved, in which case close leaves the registry's reserved
	 * keys untouched.
	 */
	private final boolean acquired;
	private final LockRegistry owner;
	
	LockHandle(String key, boolean acquired, LockRegistry owner) {
		this.key = key;
		this.acquired = acquired;
		this.owner = owner;
	}

	@Override
	public void close() throws IOException {
		owner.release(this);
	}

	public boolean isAcquired() {
		return acquired;
	}

	public String getKey() {
		return key;
	}
}
