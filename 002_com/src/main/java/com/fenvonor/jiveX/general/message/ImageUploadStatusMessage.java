package com.fenvonor.jiveX.general.message;

/**
 * After trying to upload images to the JiveXServer the server answers with a status message of this type.
 * 
 */
public class ImageUploadStatusMessage implements JiveMessage {

	private static final long serialVersionUID = -7593184566351346009L;

	/**
	 * Image upload to server was successful (no error/exception).
	 * 
	 * @see #getStatus()
	 */
	public static final int UPLOAD_OK = 0;
	/**
	 * Some error/exception occurred during image upload (check server log files for details).
	 */
	public static final int UPLOAD_FAILED = 1;
	/**
	 * Image upload to server was aborted.
	 */
	public static final int UPLOAD_ABORTED = 2;

	// -------------
	// - MEMBERS
	// -------------
	private int status;
	/**
	 * This may be null when the two-argument constructor is given null. Callers of
	 * getStatusMessage must allow for it.
	 */
	private String statusMsg;

	// -------------
	// - METHODS
	// -------------

	/**
	 * Creates a new status message with the given status.
	 * 
	 * @param status
	 *            - one of {@link #UPLOAD_OK}, {@link #UPLOAD_FAILED} or {@link #UPLOAD_ABORTED}
	 */
	public ImageUploadStatusMessage(int status) {
		// Any status other than UPLOAD_OK or UPLOAD_FAILED, including values outside the three
		// constants, gets the text "ABORTED".
		this(status, (status == UPLOAD_OK ? "OK" : (status == UPLOAD_FAILED ? "FAILED" : "ABORTED")));
	}

	/**
	 * Creates a new status message with the given status.
	 * 
	 * @param status
	 *            - one of {@link #UPLOAD_OK}, {@link #UPLOAD_FAILED} or {@link #UPLOAD_ABORTED}
	 * @param statusMsg
	 *            - additional status message (whether an exception message or any other additional " status information")
	 */
	public ImageUploadStatusMessage(int status, String statusMsg) {
		this.status = status;
		this.statusMsg = statusMsg;
	}

	/**
	 * Returns the upload status which is either {@link #UPLOAD_OK}, {@link #UPLOAD_FAILED} or {@link #UPLOAD_ABORTED}.
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Returns the additional status message (whether an exception message or any other additional " status information").
	 * 
	 * @return
	 */
	public String getStatusMessage() {
		return statusMsg;
	}
}
