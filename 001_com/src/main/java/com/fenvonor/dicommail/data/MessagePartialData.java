/*
 * A serializable record of one partial message: its message ID, send date and subject, the address
 * a disposition notification goes to, and whether that notification has been sent.
 */
package com.fenvonor.dicommail.data;

import java.io.Serializable;
import java.util.Date;

import javax.mail.internet.InternetAddress;

/**
 * Keeps Object's equals and hashCode, so a set of these compares instances by identity.
 */
public class MessagePartialData implements Serializable {
	private static final long serialVersionUID = -6007547219380606623L;
	private String messageID = null;
	private InternetAddress addressDispositionTo = null;
	/**
	 * Starts false, and only the setter changes it, so the caller must mark the notification as
	 * sent.
	 */
	private boolean dispositionSended = false;
	private Date sendDate;
	private String subject;
	
	public final String getMessageID() {
		return messageID;
	}
	public final void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	public final InternetAddress getAddressDispositionTo() {
		return addressDispositionTo;
	}
	public final void setAddressDispositionTo(
			InternetAddress addressDispositionTo) {
		this.addressDispositionTo = addressDispositionTo;
	}
	public final boolean isDispositionSended() {
		return dispositionSended;
	}
	public final void setDispositionSended(boolean dispositionSended) {
		this.dispositionSended = dispositionSended;
	}
	public final Date getSendDate() {
		return sendDate;
	}
	public final void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
	public final String getSubject() {
		return subject;
	}
	public final void setSubject(String subject) {
		this.subject = subject;
	}
}
