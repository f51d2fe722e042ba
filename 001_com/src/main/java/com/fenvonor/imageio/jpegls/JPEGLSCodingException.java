package com.fenvonor.imageio.jpegls;

/**
 * An exception that denotes either an error during JPEG LS decoding or
 * encoding.
 */
public class JPEGLSCodingException extends Exception {

    public JPEGLSCodingException() {
    }

    public JPEGLSCodingException(String message) {
        super(message);
    }

    /**
     * Used by the CharLS codec to wrap runtime failures from the native coder, keeping the
     * original as cause.
     */
    public JPEGLSCodingException(Throwable cause) {
        super(cause);
    }
}
