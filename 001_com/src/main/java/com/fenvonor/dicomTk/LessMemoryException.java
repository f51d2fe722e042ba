package com.fenvonor.dicomTk;

/**
 * Flags are set by the thrower and read by the handler. By default the message is shown and
 * loading is not aborted.
 */
@SuppressWarnings("serial")
public class LessMemoryException extends LessBaseException {

	/** Display message for out of memory error */
	private boolean displayMessage = true;

	/** Flag if the dicom loading should be aborted. */
	private boolean abortDICOMForDICOMPreLoading = false;

	/** Constructor for Exception LessMemoryException. */
	public LessMemoryException(final String message) { 
		super(message);
	}

	/**
	 * Getter and setter names differ, but both use the same flag.
	 */
	public boolean abortDICOMForDICOMPreLoading() {
		return this.abortDICOMForDICOMPreLoading;
	}

	public void setAbortDICOMLoading(final boolean abort) {
		this.abortDICOMForDICOMPreLoading = abort;
	}

	public boolean displayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(boolean displayMessage) {
		this.displayMessage = displayMessage;
	}
}
