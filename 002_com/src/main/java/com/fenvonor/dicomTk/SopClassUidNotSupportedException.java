package com.fenvonor.dicomTk;

/**
 * <pre>
 * Exception thrown in case a sop class uid is not supported.
 * </pre>
 */
public class SopClassUidNotSupportedException extends Exception {

	/**
	 * This form carries no message, so getMessage() returns null.
	 */
	public SopClassUidNotSupportedException() {
		super();
	}

	public SopClassUidNotSupportedException(String message) {
		super(message);
	}
}
