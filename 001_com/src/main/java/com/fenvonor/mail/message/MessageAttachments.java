/*
 * Extends a signed message with a list of message references, stored as given by setItems and null
 * until set.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.servicepart.types.MessageRef;

import java.util.List;

public class MessageAttachments extends SignedMessage {

	private List<MessageRef> items;

	public MessageAttachments(SignedMessage outer) {
		super(outer);
	}

	public final void setItems(List<MessageRef> items) {
		this.items = items;
	}

	public final List<MessageRef> getItems() {
		return items;
	}
}
