/*
 * Signals a corrupted BLOB as a checked exception; each constructor passes its message and cause
 * straight to BlobException.
 */
package com.fenvonor.tools.io.blob;

/** Thrown when a BLOB is corrupted */
public class BlobCorruptedException extends BlobException {
	public BlobCorruptedException() {
	}

	public BlobCorruptedException(String message, Throwable cause) {
		super(message, cause);
	}

	public BlobCorruptedException(String message) {
		super(message);
	}

	public BlobCorruptedException(Throwable cause) {
		super(cause);
	}
}
