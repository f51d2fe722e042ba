package com.fenvonor.jiveX.general.rmi.workstationprofile;

/**
 * Exception type, used to indicate problems within a workstation profile.
 */
public class WorkstationProfileException extends Exception {

	/**
	 * Serial version identifier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new exception.
	 */
	public WorkstationProfileException() {
		// Nothing to do
	}

	/**
	 * Constructs a new exception with the given message as a detail message.
	 * @param msg Message of this exception.
	 */
	public WorkstationProfileException(String msg) {
		// The message becomes this exception's detail message, which getMessage() returns.
		super(msg);
	}
}
