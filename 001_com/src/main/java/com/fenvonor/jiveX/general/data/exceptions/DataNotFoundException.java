/*
 * Checked exception offering the four usual Exception constructors. The no-argument constructor
 * leaves both message and cause null.
 */
package com.fenvonor.jiveX.general.data.exceptions;

public class DataNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataNotFoundException() {
		
	}
	
	public DataNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataNotFoundException(String message) {
		super(message);
	}

	public DataNotFoundException(Throwable cause) {
		super(cause);
	}
}
