/*
 * Notification record pairing a DicomObject with the system to notify, its data ID, image count
 * and delivery tracking (failure count, last time, last message, status). All of these fields are
 * public and can be changed directly.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.general.data.JiveDataID;

public class DicomTagNotificationMessage extends NotificationMessage
{
	private static final long serialVersionUID = 1174106360078469910L;
	/**
	 * Values for status; the short constructor leaves status at 0, which equals NEW.
	 */
	public static final int NEW = 0;
	public static final int NOTIFIED = 1;
	public static final int ERROR = 2;

	public DicomObject dicomObject;
	public String lastMessage;
	public String lastDateAndTime;
	public int numOfFailures;
	public JiveDataID jiveDataID;
	public int status;
	public int numberOfImages;

	/**
	 * Leaves numOfFailures at 0 and lastMessage and lastDateAndTime at null.
	 */
	public DicomTagNotificationMessage(DicomObject dicomObject,
			String notifiedSystem, JiveDataID jiveDataID, int numberOfImages)
	{
		this.dicomObject = dicomObject;
		// notifiedSystem is not declared in this class, so it comes from NotificationMessage.
		this.notifiedSystem = notifiedSystem;
		this.jiveDataID = jiveDataID;
		this.numberOfImages = numberOfImages;
	}

	public DicomTagNotificationMessage(DicomObject dicomObject,
			String notifiedSystem, JiveDataID jiveDataID, int numOfFailures, 
			String lastDateAndTime, int status, String lastMessage, int numberOfImages)
	{
		this.dicomObject = dicomObject;
		this.notifiedSystem = notifiedSystem;
		this.jiveDataID = jiveDataID;
		this.numOfFailures = numOfFailures;
		this.status = status;
		this.lastDateAndTime = lastDateAndTime;
		this.lastMessage = lastMessage;
		this.numberOfImages = numberOfImages;
	}

}
