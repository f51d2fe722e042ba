/*
 * Extends a signed message with a label, a page count and a copy count, all plain settable fields;
 * the constructor first copies headers and signature state from another message.
 */
package com.fenvonor.mail.message;

public class LabeledMessage extends SignedMessage {

	private String label;
	private int pages;
	private int copies;

	public LabeledMessage(SignedMessage outer) {
		super(outer);
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getPages() {
		return pages;
	}

	public final void setPages(int pages) {
		this.pages = pages;
	}

	public final int getCopies() {
		return copies;
	}

	public final void setCopies(int copies) {
		this.copies = copies;
	}
}
