/*
 * EncodingException subtype whose constructors only forward to the superclass. Handlers for
 * EncodingException or CodecException also catch it, so a catch block meant just for it must come
 * before those.
 */
package com.fenvonor.imageio.codec;

public class EncodingImpossibleException extends EncodingException {
	private static final long serialVersionUID = 1L;

	public EncodingImpossibleException(String message, Throwable cause) {
		super(message, cause);
	}

	public EncodingImpossibleException(Throwable cause) {
		super(cause);
	}

	public EncodingImpossibleException() {
		super();
	}

	public EncodingImpossibleException(String message) {
		super(message);
	}

	public EncodingImpossibleException(String message, Exception _ex) {
		super(message, _ex);
	}
}
