/*
 * Defines shared ErrorCode constants in the XDS group for failures in connecting to a host or
 * service, in SSL, in the connection itself and in reading responses, numbered 0, 1, 10, 20, 30
 * and 40. Two of the messages contain an ${actor} placeholder, and the others are fixed text.
 */
package com.fenvonor.jiveX.general.data.xds.exceptions;

import com.fenvonor.jiveX.general.data.exceptions.ErrorCode;

public class XDSErrorCategories {
	/**
	 * Group name passed to every constant in this class.
	 */
	private static final String GROUP = "XDS";

	public static final ErrorCode HOST_NOT_AVAILABLE = new ErrorCode(GROUP, 0,
			"Connection to ${actor} failed (Host not available)");

	public static final ErrorCode SERVICE_NOT_AVAILABLE = new ErrorCode(GROUP,
			1, "Connection to ${actor} failed (Service not available)");

	public static final ErrorCode SSL_PROBLEM = new ErrorCode(GROUP, 10,
			"SSL communication problem");

	public static final ErrorCode CONNECTION_ERROR = new ErrorCode(GROUP, 20,
			"Connection error (IOException)");

	public static final ErrorCode SOAP_RESPONSE_ERROR = new ErrorCode(GROUP, 30,
			"Error in response (SOAP response can not be processed");

	public static final ErrorCode COMMON_RESPONSE_ERROR = new ErrorCode(GROUP, 40,
			"Common Errorcode in Response (Error from XDS ${actor})");
}
