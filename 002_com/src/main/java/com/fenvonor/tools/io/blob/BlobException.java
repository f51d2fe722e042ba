/*
 * Checked base exception for blob access; BlobCorruptedException extends it, and the read methods
 * of BlobFile declare it.
 */
package com.fenvonor.tools.io.blob;

public class BlobException extends Exception {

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
