/*
 * Describes an error-data request made of scalar fields and a list of parts. The constructor sets
 * the mode to MODE_CREATE and fixes a per-instance message token. Callers change the mode with
 * setMode, fill in the other fields, and add parts through the list that getMessageParts returns.
 * That list is created lazily, and the class has no setter for it.
 */
package com.fenvonor.jiveX.general.message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ErrorDataRequestMessage implements JiveMessage {

	private static final long serialVersionUID = 7106703937288091568L;

	public static final String MODE_QUERY = "MODE_QUERY";
	public static final String MODE_CREATE = "MODE_CREATE";
	/** The mode to indicate that an error data set is finished. */
	public static final String MODE_FINISHED = "MODE_FINISHED";
	
	/**
	 * Built once in the constructor from a random UUID in upper case, a 36-character string with
	 * hyphens; being final, it cannot change after that.
	 */
	private final String messageToken;
	private String description;
	private String errorType;
	private String status;
	/**
	 * Starts as MODE_CREATE. setMode accepts any string, not only the three constants.
	 */
	private String mode;
	private String patientsID;
	private String errorDataID;
	private String contactName;
	private String contactPhone;

	/**
	 * No setter exists, so parts get in only through the list returned by getMessageParts.
	 */
	private List<ErrorDataRequestMessagePart> messageParts;

	public ErrorDataRequestMessage() {
		this.mode = MODE_CREATE;
		messageToken = UUID.randomUUID().toString().toUpperCase();
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Creates and stores an empty list on first call; later calls return that same list, so parts
	 * added to it stay on the message.
	 */
	public List<ErrorDataRequestMessagePart> getMessageParts() {
		if (messageParts == null) {
			messageParts = new ArrayList<ErrorDataRequestMessagePart>();
		}
		return messageParts;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getPatientsID() {
		return patientsID;
	}

	public void setPatientsID(String patientsID) {
		this.patientsID = patientsID;
	}

	public String getErrorDataID() {
		return errorDataID;
	}

	public void setErrorDataID(String errorDataID) {
		this.errorDataID = errorDataID;
	}
	
	public String getMessageToken() {
		return messageToken;
	}

	@Override
	public String toString() {
		// Reads messageParts directly instead of calling getMessageParts. Before the first getter
		// call it prints "null"; after that it prints "[]" or the parts.
		return "ErrorDataRequestMessage [messageToken=" + messageToken + ", description=" +
				description + ", errorType=" + errorType + ", status=" + status + ", mode=" +
				mode + ", patientsID=" + patientsID + ", errorDataID=" + errorDataID +
				", contactName=" + contactName + ", contactPhone=" + contactPhone +
				", messageParts=" + messageParts + "]";
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

}
