/*
 * CodecException subtype that Bitmap.encode2 throws by default. Its subtypes
 * EncodingImpossibleException and NoEncodingNeededException are caught by any handler for this
 * type or CodecException.
 */
package com.fenvonor.imageio.codec;

public class EncodingException extends CodecException {

	private static final long serialVersionUID = -7807834104239280161L;

	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}

	public EncodingException(Throwable cause) {
		super(cause);
	}

	public EncodingException() {
		super();
	}

	public EncodingException(String message) {
		super(message);
	}
	
	public EncodingException(String message, Exception e) {
		super(message, e);
	}

}
