package com.fenvonor.dicomTk;

/**
 * Exception base class of the Less exceptions.
 */
@SuppressWarnings("serial")
public class LessBaseException extends CommonDicomException {
	/** Constructor for Exception Base LessBaseException. */
	public LessBaseException(String message) {
		// Only constructor, so every Less exception carries a message and none is built with a
		// cause.
		super(message);
	}
}
