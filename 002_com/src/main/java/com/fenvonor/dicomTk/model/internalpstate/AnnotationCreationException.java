package com.fenvonor.dicomTk.model.internalpstate;

/**
 * This should be thrown by the creator if an annotation fails to be pasted into the
 * graphic module.
 */
public class AnnotationCreationException extends Exception {

	/**
	 * Checked, so every paste path must handle the failure.
	 */
	public AnnotationCreationException(final String message) {
		super(message);
	}

	public AnnotationCreationException(final String message, final Throwable cause) {
		super(message, cause);
	}

} // class AnnotationCreationException
