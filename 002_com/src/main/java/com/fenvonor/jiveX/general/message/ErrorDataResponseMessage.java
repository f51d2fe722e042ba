/*
 * Answers an error-data request. It echoes the request token given at construction, and carries a
 * status, a text message and a lazily created list of error-data records.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveErrorData;

import java.util.ArrayList;
import java.util.List;

public class ErrorDataResponseMessage implements JiveMessage {

	private static final long serialVersionUID = 2291785905705672118L;

	/**
	 * setStatus accepts any string; status stays null until it is set.
	 */
	public static final String STATUS_NEW = "NEW";
	public static final String STATUS_FINISHED = "FINISHED";
	public static final String STATUS_FAILED = "FAILED";

	private String status;
	private String message;
	private List<JiveErrorData> errorDataList;
	/**
	 * Final, so a response stays tied to the one token given to its constructor.
	 */
	private final String requestMessageToken;

	public ErrorDataResponseMessage(String requestMessageToken) {
		this.requestMessageToken = requestMessageToken;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Creates and stores an empty list on first call. Records must be added to the returned list
	 * because there is no setter.
	 */
	public List<JiveErrorData> getErrorDataList() {
		if (errorDataList == null) {
			errorDataList = new ArrayList<JiveErrorData>();
		}
		return errorDataList;
	}

	public String getRequestMessageToken() {
		return requestMessageToken;
	}

}
