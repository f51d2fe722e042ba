package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

import javax.mail.internet.MimeMessage;

/******************************************************************************
 * Contains the stored messages
 *
 ******************************************************************************/
public interface MessageFileStore {

	/** The name of the system property used to get the backup directory for removed message files */
	public static final String LOG_TEMP_FILE_DIRECTORY_PROPERTY = "jx.mail.logTempFileDirectory";
	
	/**
	 * Creates a new local message and if necessary stores message info
	 *
	 * @param account The receiver account
	 * @param server The mail server
	 * @param message The message object
	 * @throws Exception Validation exception
	 * @return The created message
	 */
	public DicomMailMessage createMessage(DicomMailAccount account, DicomMailServer server, MimeMessage message) throws Exception;

	/**
	 * Gets a local message from the store
	 *
	 * @param jiveAccountId The ID of the DicomMail account
	 * @param messageID The ID of the mail message
	 * @return The message if it's found
	 */
	public DicomMailMessage getMessage(long jiveAccountId, String messageID);

	/**
	 * Gets all messageIDs of a given DicomAccount
	 *
	 * @param jiveAccountId The ID of the DicomMail account
	 * @return
	 */
	public String[] listMessageIds(long jiveAccountId) throws Exception;
	
	/**
	 * Removes a local message from the queue and deleted
	 * all related storage objects.
	 *
	 * @param jiveAccountId The ID of the DicomMail account
	 * @param messageID The ID of the mail message
	 * @return The removed message if found
	 */
	public DicomMailMessage removeMessage(long jiveAccountId, String messageID) throws Exception;

	/**
	 * Saves informations of a message to the storage
	 * This is used to save the message after it was changed
	 *
	 * @param message The message
	 */
	public void saveMessage(DicomMailMessage message) throws Exception;
	
	/**
	 * Checks whether the message was or is stored in the queue.
	 *
	 * Note: This can also return true for local messages that has
	 * been marked as deleted, but not yet physically removed.
	 * @param jiveAccountId
	 * @param messageID
	 * @return
	 */
	public boolean hasMessage(long jiveAccountId, String messageID) throws Exception;
	
	/**
	 * Adds a listener for changes
	 * @param listener
	 */
	public void addListener(MessageQueue listener);
	
	/**
	 * Removes a listener
	 *
	 * @param listener
	 */
	public void removeListener(MessageQueue listener);
}
