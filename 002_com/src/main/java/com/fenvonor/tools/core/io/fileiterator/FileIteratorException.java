package com.fenvonor.tools.core.io.fileiterator;

import java.util.NoSuchElementException;

/**
 * Is thrown when an error occurs in the Iterator or no more elements are available.
 */
public class FileIteratorException extends NoSuchElementException {

	/**
	 * Extends NoSuchElementException, so it is unchecked and is the exception Iterator.next()
	 * throws on exhaustion.
	 */
	public FileIteratorException() {
		super();
		}
	public FileIteratorException(String msg) {
		super(msg);
		}
	public FileIteratorException(String msg, Throwable cause) {
		// The cause can be set only once; a second initCause on this instance throws
		// IllegalStateException.
		super(msg);
		this.initCause(cause);
		}
}
