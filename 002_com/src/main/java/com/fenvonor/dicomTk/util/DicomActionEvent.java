/*
 * Describes the outcome of a DICOM action for DicomActionListener. One form carries just a SOP
 * instance UID. The others carry a finished flag, optional message, error type and error message.
 * Fields a constructor does not set keep Java defaults, so errorType is 0, which equals NO_ERROR.
 */
package com.fenvonor.dicomTk.util;

import java.util.EventObject;

public class DicomActionEvent extends EventObject {

	/**
	 * Only NO_ERROR means success; isError treats any other value, including ones outside this
	 * list, as an error.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR_INVALID_DICOM_NODE = 1;
	public static final int ERROR_IMAGES_NOT_AVAILABLE = 2;
	public static final int ERROR_CONNECTION_REJECT_TEMP = 3;
	public static final int ERROR_CONNECTION_REJECT = 4;
	public static final int ERROR_REJECT_ALL_ABSTRACT_SYNTAX = 5;
	public static final int ERROR_NO_CONNECTION = 6;
	public static final int ERROR_UNKNOWN = 7;
	/** User aborted */
	public static final int ERROR_USER_ABORTED = 8;

	/**
	 * Set only by the two-argument constructor; null for every other constructor.
	 */
	private String sopInstanceUID;

	private boolean finished;
	private String errorMessage;
	private int errorType;
	private String message;

	public DicomActionEvent(Object source, String sopInstanceUID) {
		super(source);
		this.sopInstanceUID = sopInstanceUID;
	}

	public DicomActionEvent(Object source, boolean finished) {
		this(source, finished, null);
	}

	public DicomActionEvent(Object source, boolean finished, String message) {
		super(source);
		this.finished = finished;
		this.message = message;
	}

	public DicomActionEvent(Object source, boolean finished, int errorType, String errorMessage) {
		this(source, finished, errorType, errorMessage, null);
	}

	public DicomActionEvent(Object source, boolean finished, int errorType, String errorMessage, String message) {
		super(source);
		this.finished = finished;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		this.message = message;
	}

	public String getSopInstanceUID() {
		return sopInstanceUID;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	/**
	 * Reports true for any nonzero errorType, e.g. ERROR_NO_CONNECTION (6) gives true, while an
	 * event built without an error type gives false.
	 */
	public boolean isError() {
		if (errorType != NO_ERROR)
			return true;
		else
			return false;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "DicomActionEvent [sopInstanceUID=" + sopInstanceUID + ", finished=" + finished + ", errorMessage=" + errorMessage + ", errorType="
				+ errorType + ", message=" + message + ", source=" + source + "]";
	}
}
