package com.fenvonor.tools.io.blob;

/**
 * The BlobRandomAccessException is thrown when a BLOB read access failed
 */
public class BlobRandomAccessException extends BlobException {

	/**
	 * Offers only a message constructor, so subclasses must pass one.
	 */
	public BlobRandomAccessException(String message) {
		super(message);
	}
}
