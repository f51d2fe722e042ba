/*
 * Collects the delivery outcome for one message: its id, its subject, an overall disposition, and
 * the set of recipient addresses with a failure recorded per failed address. Failed addresses are
 * added to the recipient set too, so getRecipients covers all recipients. getFailureFor tells them
 * apart, returning null for an address without a recorded failure.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.mail.DispositionMessageException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RecipientStatus {
	
	private final Set<String> recipients;
	
	private final Map<String, DispositionMessageException> failures;
	private String messageId;
	private String subject;
	private DispositionMessageException disposition;
	
	public RecipientStatus() {
		failures = new HashMap<String, DispositionMessageException>(0);
		// The no-arg form iterates over snapshots of the recipient set, so addresses can be added
		// while it is being read; the sized form uses a plain HashSet.
		recipients = new CopyOnWriteArraySet<String>();
	}
	
	public RecipientStatus(int size) {
		// size presizes both collections; a negative size throws IllegalArgumentException.
		recipients = new HashSet<String>(size);
		failures = new HashMap<String, DispositionMessageException>(size);
	}
		
	public final boolean hasRecipients() {
		return recipients.size() > 0;
	}
	
	public final void setDisposition(DispositionMessageException disposition) {
		this.disposition = disposition;
	}
	
	public final DispositionMessageException getDisposition() {
		return this.disposition;
	}
	
	public final DispositionMessageException getFailureFor(String address) {
		return failures.get(address);
	}
	
	public void addRecipient(String address) {
		recipients.add(address);
	}
		
	public void addFailedRecipient(String address, DispositionMessageException e) {
		recipients.add(address);
		failures.put(address, e);
	}
	
	public final Set<String> getRecipients() {
		// Returns the live set, so changes made by the caller affect this status.
		return recipients;
	}
	
	public final void setSubject(String subject) {
		this.subject = subject;
	}
	
	public final String getSubject() {
		return subject;
	}
	
	public final void setMessageId(String id) {
		this.messageId = id;
	}
	
	public final String getMessageId() {
		return messageId;
	}
	
}
