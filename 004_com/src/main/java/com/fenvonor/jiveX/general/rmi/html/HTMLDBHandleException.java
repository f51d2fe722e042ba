package com.fenvonor.jiveX.general.rmi.html;

/**
 * This exception is thrown when an action for a resource fails.
 */
public class HTMLDBHandleException extends Exception {


	private static final long serialVersionUID = 6160968077403963418L;

	public HTMLDBHandleException(String message, Throwable cause){
		super(message,cause);
	}
	
}
