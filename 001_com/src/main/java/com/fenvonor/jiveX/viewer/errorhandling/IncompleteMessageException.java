/*
 * Checked exception raised when an image request message carries no request ID.
 */
package com.fenvonor.jiveX.viewer.errorhandling;

public class IncompleteMessageException extends Exception {

	public IncompleteMessageException(final String msg) {
		super(msg);
	}
}
