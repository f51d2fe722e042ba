package com.fenvonor.dicommail.ui;

/**
 * Thrown when a received message comes from an address that belongs to no known contact. It
 * carries the sender address and the subject of the message for the status listeners.
 */
public class UnknownSendAddressException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String address;
	private final String subject;

	public UnknownSendAddressException(String address, String subject) {
		super("Unknown send address: " + address);
		this.address = address;
		this.subject = subject;
	}

	public String getAddress() {
		return address;
	}

	public String getSubject() {
		return subject;
	}
}
