/*
 * Checked exception thrown by the JPEG2000Encoder encode methods when the native library is
 * unavailable or, in encode, bitmap data cannot be read; constructors forward to Exception.
 */
package com.fenvonor.imageio.jpeg2000;

public final class JPEG2000EncodingException extends Exception {

	private static final long serialVersionUID = -6918960534274455809L;

	public JPEG2000EncodingException() {
        super();
    }

    public JPEG2000EncodingException(String msg) {
        super(msg);
    }

    public JPEG2000EncodingException(Throwable th) {
        super(th);
    }

    public JPEG2000EncodingException(String msg, Throwable th) {
        super(msg, th);
    }
}
