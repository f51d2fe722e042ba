/*
 * Holds the addressing headers of a mail: sender, to and cc lists, reply-to, subject, message ID
 * and in-reply-to. A new instance starts with empty lists and a placeholder subject, while the
 * copy constructor takes over another instance's values, and subclasses reach it by passing their
 * source object up the constructor chain.
 */
package com.fenvonor.mail.message;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.InternetAddress;

public class MailHeaders {

    private static final String DEFAULT_SUBJECT = "no subject";

    private InternetAddress sender;
    private List<InternetAddress> to;
    private List<InternetAddress> cc;
    private InternetAddress replyTo;
    private String subject;
    private String messageId;
    private String inReplyTo;

    public MailHeaders() {
        this(null);
    }

    public MailHeaders(MailHeaders outer) {
        copyFrom(outer);
    }

    /**
     * With a source, the to and cc lists are shared rather than copied, so an add through one
     * object shows in the other; messageId and inReplyTo are not taken over and stay null.
     */
    private void copyFrom(MailHeaders outer) {
        if (outer == null) {
            to = new CopyOnWriteArrayList<InternetAddress>();
            cc = new CopyOnWriteArrayList<InternetAddress>();
            subject = DEFAULT_SUBJECT;
        } else {
            this.sender = outer.sender;
            this.cc = outer.cc;
            this.to = outer.to;
            this.replyTo = outer.replyTo;
            this.subject = outer.subject;
        }
    }

    public final void setSender(InternetAddress sender) {
        this.sender = sender;
    }

    public final InternetAddress getSender() {
        return sender;
    }

    public final void setTo(List<InternetAddress> to) {
        // Copies the given list, which must not be null, into a new list, so later changes to the
        // caller's list, or to a list shared with another instance, no longer affect this one.
        this.to = new CopyOnWriteArrayList<InternetAddress>(to);
    }

    public final void setTo(InternetAddress[] to) {
        // A null array clears the current list in place, which also empties it for any instance
        // sharing that list.
        if (to != null)
            setTo(Arrays.asList(to));
        else
            this.to.clear();
    }

    public final void addTo(InternetAddress recipient) {
        to.add(recipient);
    }

    public final List<InternetAddress> getTo() {
        return to;
    }

    public final void setCc(InternetAddress[] cc) {
        if (cc != null)
            setCc(Arrays.asList(cc));
        else
            this.cc.clear();
    }

    public final void setCc(List<InternetAddress> cc) {
        if (cc != null)
            this.cc = new CopyOnWriteArrayList<InternetAddress>(cc);
        else
            this.cc.clear();
    }

    public final List<InternetAddress> getCc() {
        return cc;
    }

    public final InternetAddress getReplyTo() {
        return replyTo;
    }

    public final void setReplyTo(InternetAddress replyTo) {
        this.replyTo = replyTo;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final void setInReplyTo(String inReplyTo) {
        this.inReplyTo = inReplyTo;
    }

    public final String getInReplyTo() {
        return inReplyTo;
    }
}
