/*
 * Keeps one lock duration and reports a lock whenever it is positive; each set writes the new
 * value to the debug log.
 */
package com.fenvonor.jiveX.general.data.security;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class BruteForceSecurityHelper {

	private final Logger logger;

	private long lockDuration = 0;

	public BruteForceSecurityHelper() {
		logger = LoggerFactory.getInstance("BruteForceSecurityHelper");
	}

	/**
	 * Zero or a negative value counts as unlocked, so setting 0 releases the lock.
	 */
	public boolean isLocked() {
		return this.lockDuration > 0;
	}

	public void setLockDuration(long lockDuration) {
		this.lockDuration = lockDuration;
		logger.debug("set lock duration: {}", lockDuration);
	}

	public long getLockDuration() {
		return lockDuration;
	}

}
