package com.fenvonor.tools.time;

import java.util.Date;

/**
 * Keeps no state: writes are discarded and every read returns the current time.
 */
public class DummyTimeInterface implements TimeInterface {
	
	/**
	 * Does nothing.
	 * 
	 * @param time Ignored.
	 */
	public void writeTimestamp(Date time) {
	}
	
	/**
	 * Returns the current date.
	 */
	public Date readTimestamp() {
		return new Date();
	}
}
