package com.fenvonor.tools.io.blob;

/**
 * The BlobInvalidTokenIndexException is thrown when a BLOB read attempt failed because of an invalid token index
 */
public class BlobInvalidTokenIndexException extends BlobRandomAccessException {

	/**
	 * Caught by any handler for BlobRandomAccessException or BlobException.
	 */
	public BlobInvalidTokenIndexException(String message) {
		super(message);
	}
}
