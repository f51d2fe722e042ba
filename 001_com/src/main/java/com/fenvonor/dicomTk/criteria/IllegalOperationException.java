package com.fenvonor.dicomTk.criteria;

/**
 * Unchecked exception for an operation that is not allowed.
 */
public class IllegalOperationException extends RuntimeException {

	/**
	 * This is unchecked, so callers need not declare it in throws clauses.
	 */
	public IllegalOperationException(final String msg) {
		super(msg);
	}

}
