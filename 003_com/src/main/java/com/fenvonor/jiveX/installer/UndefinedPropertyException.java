package com.fenvonor.jiveX.installer;

/**
 * Signals that a required property is missing.
 *
 */
public class UndefinedPropertyException extends Exception {

	/**
	 * @param propertyName name of the property that is not defined
	 */
	public UndefinedPropertyException(String propertyName) {
		// The missing property's name becomes the exception message.
		super(propertyName);
	}
}
