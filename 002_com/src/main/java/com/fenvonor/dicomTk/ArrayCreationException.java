/*
 * Checked exception subtype of CommonDicomException; its three constructors only forward message
 * and cause upward.
 */
package com.fenvonor.dicomTk;

public class ArrayCreationException extends CommonDicomException {

	public ArrayCreationException(String msg) {
		super(msg);
	}

	public ArrayCreationException(String msg, Exception e) {
		super(msg, e);
	}

	public ArrayCreationException() {
		super();
	}

}
