/*
 * Extends a signed message with a single receipt part, null until setReceipt stores one.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.servicepart.messages.ServicePartBase;

public class ReceiptMessage extends SignedMessage {

	private ServicePartBase receipt;

	public ReceiptMessage(SignedMessage outer) {
		super(outer);
	}

	public final void setReceipt(ServicePartBase receipt) {
		this.receipt = receipt;
	}

	public final ServicePartBase getReceipt() {
		return receipt;
	}
}
