/*
 * CodecException subtype for decoding failures. Bitmap throws it when precision exceeds the byte
 * or short target, and when decode is unsupported.
 */
package com.fenvonor.imageio.codec;

public class DecodingException extends CodecException {

	private static final long serialVersionUID = 184901462831528285L;

	public DecodingException() {
		super();
	}

	public DecodingException(String message)
	{
		super(message);
	}

	public DecodingException(String message, Throwable cause) {
		super(message, cause);
	}

}
