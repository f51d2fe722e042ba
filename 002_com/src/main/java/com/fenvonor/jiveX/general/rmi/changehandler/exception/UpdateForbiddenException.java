package com.fenvonor.jiveX.general.rmi.changehandler.exception;

/**
 * Extends Exception, not DatabaseUpdateException, so it needs its own catch clause.
 */
public class UpdateForbiddenException extends Exception {

	/** Serial version UID for serialization. */
	private static final long serialVersionUID = 6387471215116454812L;


	/**
	 * Reason code: ENTRY_UPDATE_PROTECTED
	 */
	public static final int ENTRY_UPDATE_PROTECTED = 0;

	/**
	 * Reason code: ENTRY_DISABLED
	 */
	public static final int ENTRY_DISABLED         = 1;

	/**
	 * Reason code: ENTRY_WORM
	 */
	public static final int ENTRY_WORM             = 2;

	/**
	 * Meant to hold one of the three constants above. The constructors accept any int without
	 * checking it.
	 */
	private int reasonCode;


	/**
	 * Instantiates a new update forbidden exception.
	 * 
	 * @param reasonCode
	 *            the reason code
	 */
	public UpdateForbiddenException(int reasonCode) {
		// All constructors funnel into the three-argument one, so message and cause may each be
		// null.
		this (reasonCode, null, null);
	}


	/**
	 * Instantiates a new update is forbidden exception.
	 * 
	 * @param reasonCode
	 *            the reason code
	 * @param message
	 *            the message
	 */
	public UpdateForbiddenException(int reasonCode, String message) {
		this (reasonCode, message, null);
	}


	/**
	 * Instantiates a new update is forbidden exception.
	 * 
	 * @param reasonCode
	 *            the reason code
	 * @param cause
	 *            the cause
	 */
	public UpdateForbiddenException(int reasonCode, Throwable cause) {
		this (reasonCode, null, cause);
	}


	/**
	 * Instantiates a new update is forbidden exception.
	 * 
	 * @param reasonCode
	 *            the reason code
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public UpdateForbiddenException(int reasonCode, String message, Throwable cause) {
		super (message, cause);
		this.reasonCode = reasonCode;
	}


	public int getReasonCode() {
		return this.reasonCode;
	}

}
