/*
 * Holds the status strings that responses report. The private constructor prevents any instances.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor.enumeration;

public class ResponseStatusCode {
	public final static String OK = "OK";
	public final static String FAILED = "FAILED";

	private ResponseStatusCode() {
		// Intentionally left blank
	}
}
