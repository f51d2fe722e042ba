/*
 * EncodingException subtype whose constructors only forward to the superclass. Handlers for
 * EncodingException or CodecException also catch it, so a catch block meant just for it must come
 * before those.
 */
package com.fenvonor.imageio.codec;

public class NoEncodingNeededException extends EncodingException {
	private static final long serialVersionUID = 1L;

	public NoEncodingNeededException() {
		super();
	}

	public NoEncodingNeededException(String message, Exception _ex) {
		super(message, _ex);
	}

	public NoEncodingNeededException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoEncodingNeededException(String message) {
		super(message);
	}

	public NoEncodingNeededException(Throwable cause) {
		super(cause);
	}
}
