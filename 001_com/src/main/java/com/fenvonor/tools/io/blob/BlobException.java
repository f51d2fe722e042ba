package com.fenvonor.tools.io.blob;

/** Base class of any exception related to a BLOB */
public class BlobException extends Exception {
	/**
	 * Checked exception, so blob failures must be declared or caught.
	 */
	public BlobException() {
	}

	public BlobException(String message, Throwable cause) {
		super(message, cause);
	}

	public BlobException(String message) {
		super(message);
	}

	public BlobException(Throwable cause) {
		super(cause);
	}
}
