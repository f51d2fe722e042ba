/*
 * Checked exception that TimeoutJoiner throws for timeouts, failed permit waits, unexpired
 * downtimes and target errors, with optional message and cause.
 */
package com.fenvonor.tools.lang.thread.timeout;

public class TimeoutJoinerException extends Exception {
	private static final long serialVersionUID = 2600801042291177310L;
	
	public TimeoutJoinerException() {
		super ();
	}
	
	public TimeoutJoinerException(String message) {
		super (message);
	}
	
	public TimeoutJoinerException (String message, Throwable cause) {
		super (message, cause);
	}
	
	public TimeoutJoinerException (Throwable cause) {
		super (cause);
	}
}
