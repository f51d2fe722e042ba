package com.fenvonor.tools.io;

import java.io.IOException;

/**
 * Will be throw if a file is empty, which must not be. 
 */
public final class FileEmptyException extends IOException {

	/**
	 * This extends IOException so callers can handle it together with other read failures.
	 */
	public FileEmptyException() {
		super();
	}

	/**
	 * @param message
	 */
	public FileEmptyException(String message) {
		super(message);
	}

}
