/*
 * Two scopes for the registration lists, each with a fixed int returned by getValue:
 * MY_REGISTRATIONS 0, ALL_REGISTRATIONS 1.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

public enum RegistrationScope {
	/** my registrations */
	MY_REGISTRATIONS(0),

	/** all registrations */
	ALL_REGISTRATIONS(1);

	private int value;

	private RegistrationScope(int value) {
		this.value = value;
	}

	public int getValue(){
		return value;
	}
}
