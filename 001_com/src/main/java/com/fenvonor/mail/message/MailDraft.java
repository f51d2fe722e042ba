/*
 * Collects a subject, a body and a list of message references for a draft; the fields are public,
 * so callers may also change them directly.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageRef;

import java.util.ArrayList;
import java.util.List;

public class MailDraft {

    public final List<MessageRef> attachments = new ArrayList<MessageRef>(3);
    public String subject, body;

    public final void addAttachment(MessageRef attachment) {
        attachments.add(attachment);
    }

    public void addAttachment(ServicePartBase part) {
        // Wraps the part in a MessageRef whose second argument is null.
        attachments.add(new MessageRef(part, null));
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setBody(String message) {
        this.body = message;
    }
}
