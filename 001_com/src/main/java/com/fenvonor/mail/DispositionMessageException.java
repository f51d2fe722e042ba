package com.fenvonor.mail;

/**
 * An exception that carries a disposition status code and an optional comment; the factory methods
 * fix the status.
 */
public class DispositionMessageException extends java.lang.Exception {

	private static final long serialVersionUID = -6250111142897490934L;

	/**
	 * The status values are 0, 1, 2 and 4. They are not consecutive, so compare them by equality
	 * and do not treat them as a range.
	 */
	public static final int STATUS_DISPLAYED = 0;

	public static final int STATUS_WARNING = 1;

	public static final int STATUS_ERROR = 2;

	public static final int STATUS_FAILURE = 4;

	/**
	 * Stored as given; the constructor does not restrict it to the STATUS_ constants.
	 */
	private int status;

	private String comment;

	/**
	 * Constructs an exception with a disposition status code.
	 * 
	 * @param status
	 *            the status code for the disposition status.
	 * @param message
	 *            the exception message
	 * @param comment
	 *            the comment, may be null
	 * @param cause
	 *            the root cause
	 */
	public DispositionMessageException(int status, String message,
			String comment, Throwable cause) {
		// Message and cause go to Exception, so getMessage and getCause behave as usual.
		super(message, cause);

		this.status = status;
		this.comment = comment;
	}

	/**
	 * Retrieves the disposition notification status code assigned to this
	 * exception.
	 * 
	 * @return the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * get comment, may be null
	 * 
	 * @return comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Creates a warning disposition message.
	 * 
	 * @param message
	 *            the message contained in the warning
	 */
	public static final DispositionMessageException createWarning(String message) {
		// Each factory sets its status. Overloads without a comment or cause pass null, so
		// getComment and getCause may then return null.
		return new DispositionMessageException(STATUS_WARNING, message, null,
				null);
	}

	/**
	 * Creates a warning disposition message.
	 * 
	 * @param message
	 *            the message contained in the warning
	 * @param cause
	 *            the root cause to put in the exception
	 */
	public static final DispositionMessageException createWarning(
			String message, Throwable cause) {
		return new DispositionMessageException(STATUS_WARNING, message, null,
				cause);
	}

	/**
	 * Creates a warning disposition message.
	 * 
	 * @param message
	 *            the message contained in the warning
	 * @param comment
	 *            the comment, may be null
	 * @param cause
	 *            the root cause to put in the exception
	 */
	public static final DispositionMessageException createWarning(
			String message, String comment, Throwable cause) {
		return new DispositionMessageException(STATUS_WARNING, message,
				comment, cause);
	}

	/**
	 * Creates an error disposition message.
	 * 
	 * @param message
	 *            the message contained in the error
	 */
	public static final DispositionMessageException createError(String message) {
		return new DispositionMessageException(STATUS_ERROR, message, null, null);
	}

	/**
	 * Creates an error disposition message.
	 * 
	 * @param message
	 *            the message contained in the error
	 * @param cause
	 *            the root cause to put in the exception
	 */
	public static DispositionMessageException createError(String message,
			Throwable cause) {
		return new DispositionMessageException(STATUS_ERROR, message, null,
				cause);
	}

	/**
	 * Creates an error disposition message.
	 * 
	 * @param message
	 *            the message contained in the error
	 * @param comment
	 *            the comment, may be null
	 * @param cause
	 *            the root cause to put in the exception
	 */
	public static final DispositionMessageException createError(String message,
			String comment, Throwable cause) {
		return new DispositionMessageException(STATUS_ERROR, message, comment,
				cause);
	}

	/**
	 * Creates a failure disposition message.
	 * 
	 * @param message
	 *            the message contained in the failure
	 */
	public static final DispositionMessageException createFailure(String message) {
		return new DispositionMessageException(STATUS_FAILURE, message, null,
				null);
	}

	/**
	 * Creates a failure disposition message.
	 * 
	 * @param message
	 *            the message contained in the failure
	 * @param cause
	 *            the root cause to put in the exception
	 */
	public static DispositionMessageException createFailure(String message,
			Throwable cause) {
		return new DispositionMessageException(STATUS_FAILURE, message, null,
				cause);
	}

	/**
	 * Creates a failure disposition message.
	 * 
	 * @param message
	 *            the message contained in the failure
	 * @param comment
	 *            the comment, may be null
	 * @param cause
	 *            the root cause to put in the exception
	 */
	public static final DispositionMessageException createFailure(String message,
			String comment, Throwable cause) {
		return new DispositionMessageException(STATUS_FAILURE, message,
				comment, cause);
	}
}
