/*
 * Extends a signed message with a title, a summary, recipient, copy and blind-copy arrays, and an
 * optional batch of content entries that switches the message into the batched state.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.servicepart.messages.ContentInfo;

import java.util.Collections;
import java.util.List;

public class MessageContent extends SignedMessage {

    /**
     * state starts at 1 and becomes this value on setBatch; no member sets it back, so once
     * batched a message stays batched.
     */
    private static final int STATE_BATCHED = 3;

    private String title;
    private String summary;
    private String[] recipients;
    private String[] copies;
    private String[] blindCopies;
    private int state = 1;
    private List<ContentInfo> batch;

    public MessageContent(SignedMessage outer) {
        super(outer);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String[] getRecipients() {
        return recipients;
    }

    public final void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public final String[] getCopies() {
        return copies;
    }

    public final void setCopies(String[] copies) {
        this.copies = copies;
    }

    public final String[] getBlindCopies() {
        return blindCopies;
    }

    public final void setBlindCopies(String[] blindCopies) {
        this.blindCopies = blindCopies;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }

    public final boolean isBatched() {
        return (STATE_BATCHED == state);
    }

    public final void setBatch(List<ContentInfo> batch) {
        // The state changes even for a null batch, so isBatched can be true while getBatch returns
        // the empty list.
        this.state = STATE_BATCHED;
        this.batch = batch;
    }

    public final List<ContentInfo> getBatch() {
        // Returns the immutable empty list when no batch is set, so callers need no null check but
        // must not add to the result.
        return (null != batch) ? batch : Collections.<ContentInfo> emptyList();
    }
}
