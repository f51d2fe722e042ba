package com.fenvonor.dicomTk;

/**
 * Exception: invalid position entry index.
 * Occurs e.g. if in range (1..2) is tried to get entry 0 or 3 of an US Info Item.
 */
public class InvalidValueIndexException extends CommonDicomException {
	public InvalidValueIndexException(String message) {
		super(message);
	}

	public InvalidValueIndexException() {
	}
}
