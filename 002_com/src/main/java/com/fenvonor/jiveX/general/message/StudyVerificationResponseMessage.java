/*
 * Reports the result of a study verification: the study UID, a status that setStatusCode limits to
 * STATUS_OK or STATUS_FAIL, and an optional reason text.
 */
package com.fenvonor.jiveX.general.message;

public class StudyVerificationResponseMessage extends ClientWorklistResponseMessage {
	public static final String STATUS_OK = "STATUS_OK";
	public static final String STATUS_FAIL = "STATUS_FAIL";
	private static final long serialVersionUID = 1957690623506236664L;
	private String statusCode, studyUID, reason;

	/**
	 * Defaults to STATUS_OK, so a response built from the UID alone reports success.
	 */
	public StudyVerificationResponseMessage(String studyInstanceUID) {
		this(studyInstanceUID, STATUS_OK);
	}

	public StudyVerificationResponseMessage(String studyInstanceUID, String statusCode) {
		// The check runs before the UID is stored, so an invalid code throws before any field is
		// set.
		setStatusCode(statusCode);
		studyUID = studyInstanceUID;
	}

	public void setStatusCode(String statusCode) {
		// Rejects null and every other string with IllegalArgumentException, so the constructors
		// cannot leave statusCode null and verificationFailed cannot throw on a constructed
		// message.
		if (statusCode == null || !(statusCode.equals(STATUS_OK) || statusCode.equals(STATUS_FAIL)))
			throw new IllegalArgumentException("Illegal status code: " + statusCode);

		this.statusCode = statusCode;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStudyInstanceUID() {
		return studyUID;
	}

	public boolean verificationFailed() {
		return statusCode.equals(STATUS_FAIL);
	}

	public boolean hasReason() {
		return reason != null;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		// The reason is added only when it is set, e.g.
		// "StudyVerificationResponseMessage[1.2.3:STATUS_FAIL-Reason:x]".
		return "StudyVerificationResponseMessage[" + studyUID + ":" + statusCode + (reason != null ? "-Reason:" + reason : "") + "]";
	}
}
