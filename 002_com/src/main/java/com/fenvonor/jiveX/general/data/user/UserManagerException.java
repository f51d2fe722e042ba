package com.fenvonor.jiveX.general.data.user;

/**
 * A UserManagerException signal error conditions while doing User Manager operations, e.g. getting a user, create new group and so on ...
 */
public class UserManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a User Manager Exception based on an exception message.
	 * @param message the message
	 */
	public UserManagerException(String message) {
		super(message);
	}
}
