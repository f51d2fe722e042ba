package com.fenvonor.dicommail.listener;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

/**
 * Callbacks for mail account activity. The constants below are status values, but every status
 * parameter is a plain String, so other values can also arrive.
 */
public interface MailEventListener {


	public static final String RECEIVE 		= "RECEIVE";
	
	public static final String DISABLED 	= "DISABLED";
	
	public static final String OK 			= "OK";

	public static final String BLOCKED 		= "BLOCKED";

	/**
	 * Account started
	 * 
	 * @param account
	 */
	public void onAccountStarted(DicomMailAccount account);

	/**
	 * Account failed by an exception or another error
	 * 
	 * @param account
	 * @param server
	 * @param status
	 * @param exception. Could be null
	 */
	public void onAccountFailed(DicomMailAccount account, DicomMailServer server, String status, Throwable exception);

	/**
	 * Confirm, that mail receive progress is alive
	 * 
	 * @param account
	 * @param server
	 * @param percent
	 * @param ai
	 */
	public void onAccountProgress(DicomMailAccount account, DicomMailServer server, int percent, int ai);

	/**
	 * Account connected
	 * 
	 * @param account
	 * @param server
	 */
	public void onAccountConnected(DicomMailAccount account, DicomMailServer server);

	/**
	 * Can start the next work
	 */
	public void onComplete();

	/**
	 * 
	 * @param messageIdentifier
	 * @param senderIdentifier
	 * @param status
	 */
	public void onMessageReceived(String messageIdentifier, String senderIdentifier, String status);
}
