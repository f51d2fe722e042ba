/*
 * Checked exception with a message and an optional cause.
 */
package com.fenvonor.tools.security;

public class KeyManagerException extends Exception {
	static final long serialVersionUID = -3387516943124221238L;

	public KeyManagerException(String message) {
		// Delegates with a null cause.
		this(message, null);
	}

	public KeyManagerException(String message, Throwable t) {
		super(message, t);
	}
	
}
