/*
 * Pairs a mail contact with the account it belongs to. The contact can be replaced later, but the
 * account cannot; both getters dereference their field, so neither may be null when they are
 * called.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;

public class ContactAccountPair {

    public DicomMailContact contact;

    public final DicomMailAccount account;

    public ContactAccountPair(DicomMailContact contact, DicomMailAccount account) {
        this.contact = contact;
        this.account = account;
    }

    public boolean isContactEnabled() {
        return contact.isEnabled();
    }

    public String getAccountName() {
        return account.getDisplayName();
    }

}
