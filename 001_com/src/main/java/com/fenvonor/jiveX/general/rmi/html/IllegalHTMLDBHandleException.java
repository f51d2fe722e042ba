/*
 * Checked exception with an optional message; the no-argument form passes an empty message.
 */
package com.fenvonor.jiveX.general.rmi.html;

public class IllegalHTMLDBHandleException extends Exception {

	private static final long serialVersionUID = 2693486419111552571L;

	public IllegalHTMLDBHandleException() {
		super("");
	}
	
	/**
	 * @param message message
	 */
	public IllegalHTMLDBHandleException(final String message) {
		super(message);
	}

}
