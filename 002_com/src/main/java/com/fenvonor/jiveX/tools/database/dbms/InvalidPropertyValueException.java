/*
 * A failed initialization caused by a bad property value; handlers catching
 * FailedInitializationException also catch it.
 */
package com.fenvonor.jiveX.tools.database.dbms;

public class InvalidPropertyValueException extends FailedInitializationException {

	private static final long serialVersionUID = 4837991999199120955L;

	public InvalidPropertyValueException(String message) {
		super(message);
	}
}
