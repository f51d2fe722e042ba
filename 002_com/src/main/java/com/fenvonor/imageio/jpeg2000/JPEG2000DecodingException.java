/*
 * Checked exception thrown by JPEG2000Decoder.decode; the constructors pass a message, a cause,
 * both or neither straight to Exception.
 */
package com.fenvonor.imageio.jpeg2000;

public final class JPEG2000DecodingException extends Exception {

	private static final long serialVersionUID = 2917276925853502359L;

	public JPEG2000DecodingException() {
        super();
    }

    public JPEG2000DecodingException(String msg) {
        super(msg);
    }

    public JPEG2000DecodingException(Throwable th) {
        super(th);
    }

    public JPEG2000DecodingException(String msg, Throwable th) {
        super(msg, th);
    }
}
