package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;

/**
 * Pairs a {@link DicomMailContact} with its account; the enabled state is delegated to the contact.
 */

public class ContactAccount {

	/**
	 * Not final, unlike account, so the contact can be replaced; isEnabled reads the current
	 * contact.
	 */
	public DicomMailContact contact;
	public final DicomMailAccount account;

	public ContactAccount(DicomMailContact contact, DicomMailAccount account) {
		this.contact = contact;
		this.account = account;
	}

	public boolean isEnabled() {
		return this.contact.isEnabled();
	}
	
	/**
	 * The display name comes from the account, not the contact.
	 */
	public String getDisplayName() {
		return this.account.getDisplayName();
	}
}
