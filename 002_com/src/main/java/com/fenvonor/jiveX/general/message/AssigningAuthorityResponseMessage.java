/*
 * Answers an assigning authority request by echoing the request's type and token. It also carries
 * a status code, an error reason, an authority list, a master authority and an MPI licence flag.
 * The short constructor sets the status to OK and the reason to unknown, and setters can change
 * both afterwards.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveAssigningAuthority;

import java.util.ArrayList;
import java.util.List;

public class AssigningAuthorityResponseMessage implements JiveMessage {
	private static final long serialVersionUID = -987651462L;

	public static final String id = "AssigningAuthorityResponseMessage";

	/**
	 * Status codes. Neither the constructor nor setStatus validates the value, so any int passes
	 * through.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;

	// Error Resonen
	public static final int REASON_UNKNOWN = 0;
	/**
	 * Reason codes stored in errorReason. REASON_UNKNOWN (0) is also the default that the
	 * two-argument constructor uses.
	 */
	public static final int REASON_NO_ACCESS = 1;
	public static final int REASON_UNKNOWN_REQUEST_TYPE = 2;

	public static final int REASON_AUTHORITY_ALREADY_EXISTS = 3;
	public static final int REASON_AUTHORITY_DOES_NOT_EXISTS = 4;

	private int responseStatus;

	private int errorReason;

	private boolean isMPILicenseAvailable;

	private String requestType;

	private String requestMessageToken;

	private List<JiveAssigningAuthority> data;

	private JiveAssigningAuthority masterAuthority;

	public AssigningAuthorityResponseMessage(
	        String requestType, String requestMessageToken) {
		// Delegates with STATUS_OK and REASON_UNKNOWN, so a response built this way reports
		// success until setStatus changes it.
		this(requestType, requestMessageToken, STATUS_OK, REASON_UNKNOWN);
	}

	public AssigningAuthorityResponseMessage(
	        String requestType, String requestMessageToken,
	        int status, int error) {
		this.requestType = requestType;
		this.requestMessageToken = requestMessageToken;

		this.responseStatus = status;
		this.errorReason = error;
	}

	public String getRequestType() {
		return requestType;
	}

	public String getRequestMessageToken() {
		return requestMessageToken;
	}

	/**
	 * Lazily creates the list so callers can add to it directly; it never returns null.
	 */
	public List<JiveAssigningAuthority> getData() {
		if (data == null) {
			data = new ArrayList<>();
		}
		return data;
	}

	public int getResponseStatus() {
		return responseStatus;
	}

	/**
	 * Sets the value that getResponseStatus reads, even though the setter and getter use different
	 * names.
	 */
	public void setStatus(int status) {
		this.responseStatus = status;

	}

	public void setErrorReason(int reason) {
		this.errorReason = reason;
	}

	public int getErrorReason() {
		return errorReason;
	}

	public void setMasterAuthority(JiveAssigningAuthority authority) {
		this.masterAuthority = authority;
	}

	public JiveAssigningAuthority getMasterAuthority() {
		return masterAuthority;
	}

	public void setMPILicenseAvailable(boolean mpiAssigningAuthorityLicence) {
		this.isMPILicenseAvailable = mpiAssigningAuthorityLicence;
	}

	public boolean isMPILicenseAvailable() {
		return isMPILicenseAvailable;
	}

}
