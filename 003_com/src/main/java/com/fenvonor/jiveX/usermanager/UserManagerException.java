/*
 * Base checked exception for user management errors that carries only a message.
 */
package com.fenvonor.jiveX.usermanager;

public class UserManagerException extends Exception {

	public UserManagerException(String message) {
		super(message);
	}
}
