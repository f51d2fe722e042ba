/*
 * Checked exception whose constructors always take a message, optionally with a cause; none takes
 * a cause alone.
 */
package com.fenvonor.jiveX.general.data.job;

public class JiveXJobPersitentException extends Exception{

	private static final long serialVersionUID = -7822208293989638894L;

	public JiveXJobPersitentException(String message) {
		super(message);
	}
	
	public JiveXJobPersitentException(String message, Throwable e) {
		super(message, e);
	}
}
