package com.fenvonor.tools.util;

/**
 * Hands out ids that are unique in this process and increase: the current time in milliseconds,
 * or one more than the last id if the clock has not moved on since.
 */
public final class UniqueIdGenerator {

	private static final UniqueIdGenerator INSTANCE = new UniqueIdGenerator();

	private long lastId;

	private UniqueIdGenerator() {
	}

	public static UniqueIdGenerator getInstance() {
		return INSTANCE;
	}

	public synchronized long nextId() {
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		return lastId;
	}
}
