package com.fenvonor.jiveX.general.rmi.changehandler.exception;

/**
 * This exception is thrown if no changes are allowed on a patient, study,
 * series, dokument or image, because of their solid status.
 */
public class NoChangesException extends Exception {

	/** Serial version UID for serialization. */
	private static final long serialVersionUID = 1L;


	/**
	 * Standard Constructor.
	 * 
	 * @param msg
	 *            Exception message.
	 */
	public NoChangesException(String msg) {
		// Extends Exception directly, so a catch of DatabaseUpdateException does not catch this
		// one.
		super(msg);
	}

}
