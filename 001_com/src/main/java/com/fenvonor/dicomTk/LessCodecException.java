package com.fenvonor.dicomTk;

/**
 * Codec-specific exception.
 */
@SuppressWarnings("serial")
public class LessCodecException extends LessBaseException {
	/** Constructor for Exception LessCodecException. */
	public LessCodecException(String message) {
		// A separate type lets handlers tell codec failures from LessMemoryException while still
		// catching both as LessBaseException.
		super(message);
	}
}
