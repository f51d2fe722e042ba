package com.fenvonor.dicommail.cache;

/******************************************************************************
 * Interface for listeners of message changes in the queue
 *
 ******************************************************************************/
public interface MessageQueue {
	
	/**
	 * Will be called on every message queue change
	 *
	 * @param jiveAccountId The jiveAccountID
	 * @param messageID The messageID
	 */
	public void onMessageChanged(long jiveAccountId, String messageID) throws Exception;
	
}
