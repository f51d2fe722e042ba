/*
 * String status values for MailTransferState; a new state starts as PENDING.
 */
package com.fenvonor.dicommail.data;

public interface MailStatus {
	public static final String PENDING = "PANDING";
	public static final String FINISHED = "FINISHED";
	public static final String FAILED = "FAILED";
}
