/*
 * Checked exception that carries a message and an underlying cause.
 */
package com.fenvonor.jiveX.general.data.xds.exceptions;

public class PIDSourceResolverException extends Exception {

	public PIDSourceResolverException(String message, Throwable cause) {
		super(message, cause);
	}

}
