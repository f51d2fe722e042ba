/*
 * Checked base exception that ArrayCreationException extends; each constructor passes the message
 * and cause to Exception unchanged.
 */
package com.fenvonor.dicomTk;

public class CommonDicomException extends Exception {

	private static final long serialVersionUID = 5060634230941590768L;

	public CommonDicomException(String msg) {
		super(msg);
	}
	
	public CommonDicomException(String msg, Exception e) {
		super(msg, e);
	}

	public CommonDicomException() {
		super();
	}
}
