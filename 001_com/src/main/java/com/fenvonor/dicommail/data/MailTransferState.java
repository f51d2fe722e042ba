/*
 * Records the transfer of one attachment: the source attachment, fixed at construction, plus a
 * status and free-form string details such as file name, sender, recipient, times, connection
 * settings and an error message. A new state starts as MailStatus.PENDING, and the caller moves it
 * on through setStatus; the other fields stay null until set. MailMessageData holds such states in
 * its transfer-state set.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.mail.message.MailAttachment;

/**
 * Keeps Object's equals and hashCode, so two states are equal only when they are the same
 * instance, and that is how a set of them tells entries apart.
 */
public class MailTransferState {
	/**
	 * The only final field; every other detail may be changed at any time.
	 */
	private final MailAttachment source;
	private String status;
	private String errorMessage;
	private String fileName;
	private String contentType;
	private String charset;
	private String subject;
	private String sender;
	private String recipient;
	private String messageId;
	private String transferId;
	/**
	 * Times and port are kept as strings, in whatever format the caller writes.
	 */
	private String startTime;
	private String endTime;
	private String host;
	private String port;
	private String user;
	/**
	 * Stored as the String handed in; this class does no masking of its own.
	 */
	private String password;
	private String protocol;
	private String mode;
	private String label;
	private String note;
	
	/**
	 * The constructor does not check source, but hasSource needs it to be non-null.
	 */
	public MailTransferState(MailAttachment source) {
		this.source = source;
		status = MailStatus.PENDING;
	}
	
	/**
	 * True when the attachment has a backing file; a null source throws NullPointerException here.
	 */
	public boolean hasSource() {
		return source.getFile()!=null;
	}
	
	public final MailAttachment getSource() {
		return source;
	}
	public final String getStatus() {
		return status;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final String getErrorMessage() {
		return errorMessage;
	}
	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public final String getFileName() {
		return fileName;
	}
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public final String getContentType() {
		return contentType;
	}
	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public final String getCharset() {
		return charset;
	}
	public final void setCharset(String charset) {
		this.charset = charset;
	}
	public final String getSubject() {
		return subject;
	}
	public final void setSubject(String subject) {
		this.subject = subject;
	}
	public final String getSender() {
		return sender;
	}
	public final void setSender(String sender) {
		this.sender = sender;
	}
	public final String getRecipient() {
		return recipient;
	}
	public final void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public final String getMessageId() {
		return messageId;
	}
	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public final String getTransferId() {
		return transferId;
	}
	public final void setTransferId(String transferId) {
		this.transferId = transferId;
	}
	public final String getStartTime() {
		return startTime;
	}
	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public final String getEndTime() {
		return endTime;
	}
	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public final String getHost() {
		return host;
	}
	public final void setHost(String host) {
		this.host = host;
	}
	public final String getPort() {
		return port;
	}
	public final void setPort(String port) {
		this.port = port;
	}
	public final String getUser() {
		return user;
	}
	public final void setUser(String user) {
		this.user = user;
	}
	public final String getPassword() {
		return password;
	}
	public final void setPassword(String password) {
		this.password = password;
	}
	public final String getProtocol() {
		return protocol;
	}
	public final void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public final String getMode() {
		return mode;
	}
	public final void setMode(String mode) {
		this.mode = mode;
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final String getNote() {
		return note;
	}
	public final void setNote(String note) {
		this.note = note;
	}
}
