/*
 * Base checked exception for the codec package. Bitmap's constructor throws it when width, height,
 * precision or color space is out of range.
 */
package com.fenvonor.imageio.codec;

public class CodecException extends Exception {

	private static final long serialVersionUID = 1891661239558121583L;

	public CodecException(Throwable cause) {
		super(cause);
	}

	public CodecException()	{
		super();
	}

	public CodecException(String message) {
		super(message);
	}

	public CodecException(String message, Throwable cause)	{
		super(message, cause);
	}

}
