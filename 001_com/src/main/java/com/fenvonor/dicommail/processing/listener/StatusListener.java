/*
 * Listener contract for reporting account and server updates, errors tied to an account, server
 * and login, message and unread counts, single messages by login, folder and content ID, and a
 * final completion.
 */
package com.fenvonor.dicommail.processing.listener;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

public interface StatusListener {

	/**
	 * Status strings declared for implementers; none of the declared methods uses them.
	 */
	public final static String STATUS_RECEIVE = "RECEIVE";
	public final static String STATUS_DISABLED = "DISABLED";
	public final static String STATUS_OK = "OK";
	public final static String STATUS_BLOCKED = "BLOCKED"; 

	public void onAccountUpdate(DicomMailAccount status);
	public void onError(DicomMailAccount account, DicomMailServer server, String login, Throwable error);
	public void onCounts(DicomMailAccount account, DicomMailServer server, int message, int unread);
	public void onServerUpdate(DicomMailAccount account, DicomMailServer server);
	public void onComplete();
	void onMessage(String login, String folder, String contentID);
}
