package com.fenvonor.dicomTk;

/**
 * A class that is thrown if a JVM memory problem occurs or is anticipated.
 */
public class LessMemoryException extends LessBaseException {
	/** The display a message dialog to user or not. */
	private boolean displayMessage = true;
	
	/**
	 * Defaults to false, so loading goes on unless the code that catches the exception sets it.
	 */
	private boolean abortDICOMForDICOMPreLoading = false;

	
	/**
	 * Instantiates a new out of memory exception.
	 *
	 * @param msg the msg
	 */
	public LessMemoryException(String msg) {
		super(msg);
	}

	public boolean abortDICOMForDICOMPreLoading() {
		return abortDICOMForDICOMPreLoading;
	}

	/**
	 * The setter name differs from the getter, but both use the same flag.
	 */
	public void setAbortDICOMLoading(boolean abortDICOMForDICOMPreLoading) {
		this.abortDICOMForDICOMPreLoading = abortDICOMForDICOMPreLoading;
	}

	
	/**
	 * Display a dialog message for the user or not. Set to false, if you treat
	 * the exception in application code and just want to exit. So no dialog
	 *
	 * @return true, if a dialog message should be displayed
	 */
	public boolean displayMessage() {
		return this.displayMessage;
	}

	/**
	 * Sets the display a dialog message for the user or not. Set to false, if 
	 * you treat the exception in application code and just want to exit. 
	 * So no dialog
	 *
	 * @param displayMessage true to display a dialog message
	 */
	public void setDisplayMessage(boolean displayMessage) {
		this.displayMessage = displayMessage;
	}

}
