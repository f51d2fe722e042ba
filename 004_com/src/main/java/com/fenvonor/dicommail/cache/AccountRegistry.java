package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.telemedicineset.TelemedicineMessageRef;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;

/******************************************************************************
 * Methods used to store the content of messages
 *
 *
 ******************************************************************************/
public interface AccountRegistry {
	
	/**
	 * Store the content of the message in the register
	 * @param message
	 * @throws Exception
	 */
	public void store(DicomMailMessage message) throws Exception;
	
	/**
	 * Stores the DICOM data of a mail
	 * @param localAET The local AE title.
	 * @param remoteAEC The remote AE title.
	 * @param transferSyntaxUIDs The list of all transfer syntax UIDs that should be used to store DICOM data.
	 * @param sopClassUIDs The class UIDs of the data.
	 * @param sopInstanceUIDs The list of SOP Instance UIDs.
	 * @throws Exception Is thrown when the storing fails.
	 */
	public void storeMessageSet(String localAET, String remoteAEC, String[] transferSyntaxUIDs, String[] sopClassUIDs, String[] sopInstanceUIDs) throws Exception;
	
	/**
	 * Handles a service part message of an mail message
	 * @param message The mail message
	 * @param servicePart The service part message of the mail message
	 */
	public void handleServicePart(DicomMailMessage message, ServicePartMessage servicePart) throws Exception;
	
	/**
	 * Gets a telemedicine set ref for a message.
	 * 
	 * @param message The message to use for creating a set ref
	 * @return A telemedicine set ref for the message.
	 */
	public TelemedicineMessageRef getRef(DicomMailMessage message);

	/**
	 * Marks a reference as failed.
	 * 
	 * @param ref The reference to mark as failed.
	 */
	public void markFailed(TelemedicineMessageRef ref);
	
	/**
	 * Marks a reference as finished
	 * 
	 * @param ref The reference to mark as finished.
	 */
	public void markFinished(TelemedicineMessageRef ref);
	
}
