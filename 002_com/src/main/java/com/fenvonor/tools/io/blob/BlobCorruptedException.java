/*
 * Signals corrupt blob content: BlobFile raises it when a token's start or end marker is missing
 * or a read comes up short.
 */
package com.fenvonor.tools.io.blob;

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
