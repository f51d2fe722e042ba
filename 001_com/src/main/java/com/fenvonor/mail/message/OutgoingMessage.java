/*
 * Copies headers and signature state from another message and adds a sent date, a TelemedicineSet
 * and a list of attachments, set once in the constructor and stored as passed, with no setters to
 * replace them.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.ae.TelemedicineSet;

import java.util.Date;
import java.util.List;

public class OutgoingMessage extends SignedMessage {

    private final Date sentDate;
    private final TelemedicineSet certificate;
    private final List<MailAttachment> attachments;

    public OutgoingMessage(SignedMessage outer, Date sentDate, TelemedicineSet certificate, List<MailAttachment> attachments) {
        super(outer);
        this.sentDate = sentDate;
        this.certificate = certificate;
        this.attachments = attachments;
    }

    public final List<MailAttachment> getAttachments() {
        return attachments;
    }

    public final Date getSentDate() {
        return sentDate;
    }

    public final TelemedicineSet getCertificate() {
        return certificate;
    }
}
