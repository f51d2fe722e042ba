/*
 * Holds brute-force prevention settings: an on/off flag, a lock duration and a prevention window
 * kept in seconds, and a count of tries. Both millis getters convert the stored seconds, so each
 * caller gets milliseconds without converting them itself.
 */
package com.fenvonor.jiveX.general.data.security;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class BruteForcePreventionPojo implements Serializable {

	private static final long serialVerionUID = 1L;

	private boolean isActive;

	private int lockDuration;

	private int preventionTime;

	/**
	 * Count of tries before locking; both constructor and setter store it as given, with no range
	 * check.
	 */
	private int triesTillLock;

	/***
	 * 
	 * @param lockDuration in seconds
	 * @param preventionTime in seconds
	 */
	public BruteForcePreventionPojo(boolean isActive, int lockDuration, int preventionTime, int triesTillLOck) {
		this.isActive = isActive;
		this.lockDuration = lockDuration;
		this.preventionTime = preventionTime;
		this.triesTillLock = triesTillLOck;
	}

	public BruteForcePreventionPojo() {
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/***
	 * in seconds
	 */
	public int getLockDuration() {
		return lockDuration;
	}

	/**
	 * TimeUnit converts the stored seconds, so a lockDuration of 30 gives 30000; the long result
	 * holds any int seconds value times 1000 without overflow.
	 */
	public long getLockDurationMillis() {
		return TimeUnit.SECONDS.toMillis(lockDuration);
	}

	/***
	 * in seconds
	 */
	public void setLockDuration(int lockDuration) {
		this.lockDuration = lockDuration;
	}

	/***
	 * in seconds
	 */
	public int getPreventionTime() {
		return preventionTime;
	}

	/**
	 * Converts like getLockDurationMillis; a preventionTime of 0 gives 0.
	 */
	public long getPreventionTimeMillis() {
		return TimeUnit.SECONDS.toMillis(preventionTime);
	}

	/***
	 * in seconds
	 */
	public void setPreventionTime(int preventionTime) {
		this.preventionTime = preventionTime;
	}

	public int getTriesTillLock() {
		return triesTillLock;
	}

	public void setTriesTillLock(int triesTillLOck) {
		this.triesTillLock = triesTillLOck;
	}

}
