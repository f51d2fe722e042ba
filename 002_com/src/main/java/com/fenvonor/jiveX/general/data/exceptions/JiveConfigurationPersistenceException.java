/*
 * Checked exception with no state of its own. Each of its four constructors passes the message
 * and/or cause straight to Exception, so a lower-level failure can be kept as the cause.
 */
package com.fenvonor.jiveX.general.data.exceptions;

public class JiveConfigurationPersistenceException extends Exception {

	private static final long serialVersionUID = -8350120166421984435L;

	public JiveConfigurationPersistenceException() {
		super();
	}
	
	public JiveConfigurationPersistenceException(String message) {
		super(message);
	}
	
	public JiveConfigurationPersistenceException(Throwable cause) {
		super(cause);
	}
	
	public JiveConfigurationPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
