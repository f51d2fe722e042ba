/*
 * Final InvalidDataException subtype; its constructors pass an optional message and cause straight
 * to the superclass.
 */
package com.fenvonor.dicomTk;

public final class UnavailableException extends InvalidDataException {

	public UnavailableException() {
		super();
	}

	public UnavailableException(String message) {
		super(message);
	}

	public UnavailableException(String message, Exception e) {
		super(message, e);
	}

}
