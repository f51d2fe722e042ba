/*
 * Holds the state of one mail message as it is sent or received: addresses, dates, subject,
 * message and session IDs, retry counters, the attachment file, partial-message records,
 * certificates, and flags for submission, acknowledgement, encryption, signing and locking. Nearly
 * every member is a plain accessor with no checks, so values are stored and returned as given.
 * Transfer states collect in a concurrent set that the constructor creates once, while the other
 * collections are replaced whole by their setters. Identity for equals and hashCode rests only on
 * message ID, session ID and retry count.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.dicommail.processing.RecipientStatus;
import com.fenvonor.dicommail.telemedicine.MessagePartKey;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class MailMessageData {
	/**
	 * Put between the bracketed certificate descriptions that getCertificatesText builds.
	 */
	private static final String SEPARATOR = "; ";
	
	/**
	 * Built by string concatenation, so it is the string forms of the two constants joined by a
	 * hyphen; isTestTransfer compares contentType against it.
	 */
	private static final String TEST_TRANSFER_TYPE = MessageType.TESTTRANSFER + "-"
			+ Action2.QOSCHECK;
	
	/**
	 * Stored as passed; null means no recipients, and the text and string helpers treat null as
	 * empty.
	 */
	private InternetAddress[] toAddresses;
	private InternetAddress[] ccAddresses;
	private Address[] replyAddresses;
	private InternetAddress primaryAddress;
	
	private Date sendDate;
	private Date receiveDate;
	private String subject;
	private String messageId;
	private String sessionId;
	/**
	 * Both counters start at -1 in the constructor, so -1 marks a count not yet set; retryCount
	 * also takes part in equals and hashCode.
	 */
	private int retryCount;
	private int maxRetries;
	
	private MessagePartKey dispatchRecord;
	private File attachmentFile;
	/**
	 * Stays null until setPartials is called; the set is stored and returned by reference.
	 */
	private Set<MessagePartialData> partials;
	private boolean submitted;
	private boolean acknowledged;
	private boolean encrypted;
	private boolean signed;
	private int transferCount;
	/**
	 * A CopyOnWriteArraySet, so it can be iterated while another thread adds to it;
	 * MailTransferState keeps Object's equals, so two distinct states with equal fields are both
	 * kept, and only the same instance added twice collapses to one entry.
	 */
	private final Set<MailTransferState> transferStates;
	private Collection<CertificateData> certificates;
	private DicomMailContact contact;
	
	private DicomMailParticipant participant;
	/**
	 * setJiveAccountID also writes this field, as setJiveMailServerID writes startMillis, so the
	 * later of the two setters in each pair wins.
	 */
	private long endMillis;
	private long startMillis;
	private String note;
	private String contentType;
	private boolean locked;
	private RecipientStatus transferConfig;
	
	/**
	 * The attachment file may be null; transferCount is set to its default of 0, while the two
	 * retry counters are set to -1.
	 */
	public MailMessageData(File attachmentFile) {
		this.attachmentFile = attachmentFile;
		transferStates = new CopyOnWriteArraySet<MailTransferState>();
		submitted = false;
		acknowledged = false;
		encrypted = false;
		signed = false;
		transferCount = 0;
		retryCount = -1;
		maxRetries = -1;
	}
	
	/**
	 * Sets the account the message was received with: the value every reader takes from
	 * getEndMillis (the message store's index, the processing, the stored message info).
	 */
	public final void setJiveAccountID(long jiveAccountID) {
		setEndMillis(jiveAccountID);
	}

	/**
	 * Sets the mail server the message was received from: the value read through getStartMillis.
	 */
	public final void setJiveMailServerID(long jiveMailServerID) {
		setStartMillis(jiveMailServerID);
	}

	public final InternetAddress[] getToAddresses() {
		return toAddresses;
	}
	
	/**
	 * Joins the bare addresses with ", " and adds no trailing separator; three recipients give
	 * "first, second, third", and a null or empty array gives an empty string.
	 */
	public final String getToAddressText() {
		StringBuffer buffer = new StringBuffer();
		if (toAddresses!=null) {
			for (int i=0; i<toAddresses.length; i++) {
				if (i>0) buffer.append(", ");
				buffer.append(toAddresses[i].getAddress());
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Returns a new array of the bare address parts, without personal names; with no recipients it
	 * returns a zero-length array, never null.
	 */
	public final String[] getToAddressStrings() {
		if (toAddresses == null) {
			return new String[0];
		}

		String[] address = new String[toAddresses.length];
		for (int i = 0; i < toAddresses.length; i++) {
			address[i] = toAddresses[i].getAddress();
		}
		return address;
	}
	/**
	 * Keeps the array itself, so later changes to its elements show through every getter.
	 */
	public final void setToAddresses(InternetAddress[] toAddresses) {
		this.toAddresses = toAddresses;
	}
	public final InternetAddress getPrimaryAddress() {
		return primaryAddress;
	}
	public final void setPrimaryAddress(InternetAddress primaryAddress) {
		this.primaryAddress = primaryAddress;
	}
	public final Address[] getReplyAddresses() {
		return replyAddresses;
	}
	public final void setReplyAddresses(Address[] replyAddresses) {
		this.replyAddresses = replyAddresses;
	}
	public final boolean isSubmitted() {
		return submitted;
	}
	public final void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	public final File getAttachmentFile() {
		return attachmentFile;
	}

	public final void setAttachmentFile(File attachmentFile) {
		this.attachmentFile = attachmentFile;
	}

	public final Set<MessagePartialData> getPartials() {
		return partials;
	}

	public final void setPartials(Set<MessagePartialData> partials) {
		this.partials = partials;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final int getMaxRetries() {
		return maxRetries;
	}

	public final void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public final Date getReceiveDate() {
		return receiveDate;
	}

	public final void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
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

	public final InternetAddress[] getCcAddresses() {
		return ccAddresses;
	}
	/**
	 * Same join as getToAddressText, applied to the copy recipients.
	 */
	public final String getCcAddressText() {
		StringBuffer buffer = new StringBuffer();
		if (ccAddresses!=null) {
			for (int i=0; i<ccAddresses.length; i++) {
				if (i>0) buffer.append(", ");
				buffer.append(ccAddresses[i].getAddress());
			}
		}
		return buffer.toString();
	}
	/**
	 * Sized 0 when ccAddresses is null, so callers get an empty array rather than null.
	 */
	public final String[] getCcAddressStrings() {
		String[] address = new String[ccAddresses == null ? 0 : ccAddresses.length];
		if (ccAddresses!=null) {
			for (int i=0; i<ccAddresses.length; i++) {
				address[i] = ccAddresses[i].getAddress();
			}
		}
		return address;
	}
	public final void setCcAddresses(InternetAddress[] ccAddresses) {
		this.ccAddresses = ccAddresses;
	}

	public final boolean hasSessionId() {
		return sessionId != null;
	}

	public final String getMessageId() {
		return messageId;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public final boolean isAcknowledged() {
		return acknowledged;
	}

	public final void setDispatchRecord(MessagePartKey dispatchRecord) {
		this.dispatchRecord = dispatchRecord;
	}

	public final MessagePartKey getDispatchRecord() {
		return dispatchRecord;
	}

	public final int getTransferCount() {
		return transferCount;
	}

	public final void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	/**
	 * Returns the live set, not a copy, so an addition made here or through addTransferState is
	 * seen by every holder.
	 */
	public final Set<MailTransferState> getTransferStates() {
		return transferStates;
	}
	
	public final void addTransferState(MailTransferState state) {
		transferStates.add(state);
	}

	public final void setContact(DicomMailContact contact) {
		this.contact = contact;
	}

	public final DicomMailContact getContact() {
		return contact;
	}
	
	public void setParticipant(DicomMailParticipant participant) {
		this.participant = participant;
	}
	
	public DicomMailParticipant getParticipant() {
		return participant;
	}
	
	public final Collection<CertificateData> getCertificates() {
		return certificates;
	}

	public final void setCertificates(Collection<CertificateData> certificates) {
		this.certificates = certificates;
	}
	
	public final boolean isEncrypted() {
		return encrypted;
	}

	public final void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public final boolean isSigned() {
		return signed;
	}

	public final void setSigned(boolean signed) {
		this.signed = signed;
	}
	
	/**
	 * Wraps each description in brackets and puts SEPARATOR between them: two certificates give
	 * "[first]; [second]", in the collection's iteration order; a null collection gives an empty
	 * string.
	 */
	public String getCertificatesText() {
		StringBuffer buffer = new StringBuffer();
		if (certificates != null) {
			int index = 0;
			for (CertificateData certificate : certificates) {
				if (index>0) buffer.append(SEPARATOR);
				buffer.append("[");
				buffer.append(certificate.getDescription());
				buffer.append("]");
				index++;
			}
		}
		return buffer.toString();
	}
	
	public final void setTransferConfig(RecipientStatus transferConfig) {
		this.transferConfig = transferConfig;
	}
	
	public final RecipientStatus getTransferConfig() {
		return transferConfig;
	}
	
	public final void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}
	
	public final long getStartMillis() {
		return startMillis;
	}
	
	public final void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}
	
	public final long getEndMillis() {
		return endMillis;
	}
	
	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}
	
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public final String getContentType() {
		return contentType;
	}
	
	/**
	 * True only on an exact match with TEST_TRANSFER_TYPE; a null content type gives false.
	 */
	public final boolean isTestTransfer() {
		return TEST_TRANSFER_TYPE.equals(contentType);
	}
	
	/**
	 * Exact, case-sensitive match on the literal "MULTIPART"; a null content type gives false.
	 */
	public final boolean isMultipart() {
		return "MULTIPART".equals(contentType);
	}

	/**
	 * Built from the same three fields as equals, so equal objects hash alike; changing messageId,
	 * sessionId or retryCount while the object sits in a hash-based set or map leaves it under its
	 * old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((messageId == null) ? 0 : messageId.hashCode());
		result = prime * result
				+ ((sessionId == null) ? 0 : sessionId.hashCode());
		result = prime * result + retryCount;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MailMessageData))
			return false;
		MailMessageData other = (MailMessageData) obj;
		if (messageId == null) {
			if (other.messageId != null)
				return false;
		} else if (!messageId.equals(other.messageId))
			return false;
		if (sessionId == null) {
			if (other.sessionId != null)
				return false;
		} else if (!sessionId.equals(other.sessionId))
			return false;
		if (retryCount != other.retryCount)
			return false;
		return true;
	}
}
