/*
 * Holds a notification request: a set of channel names and a starting id, which stays 0 until
 * setFromId is called.
 */
package com.fenvonor.jiveX.general.data.notification;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class NotificationRequest implements Serializable {

    private static final long serialVersionUID = -1641135573192116113L;

    /**
     * Starts empty and has no setter, so callers add names to the set that getChannels returns,
     * and a repeated name is stored once.
     */
    private Set<String> channels = new HashSet<>();
    private long fromId;

    /**
     * @return the channels
     */
    public Set<String> getChannels() {
        return channels;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

}
