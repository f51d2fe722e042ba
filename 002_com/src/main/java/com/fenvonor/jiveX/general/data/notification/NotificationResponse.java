/*
 * Holds a notification reply: a list of Notification objects and a next-from id, which stays 0
 * until it is set.
 */
package com.fenvonor.jiveX.general.data.notification;

import java.io.Serializable;
import java.util.LinkedList;

public class NotificationResponse implements Serializable {

    private static final long serialVersionUID = -1643735573110016113L;

    private long nextFromId;
    /**
     * Starts empty and has no setter; getNotifications hands out this same list, so entries are
     * added through it and keep their insertion order.
     */
    private LinkedList<Notification> notifications = new LinkedList<>();

    /**
     * @return the id
     */
    public long getNextFromId() {
        return nextFromId;
    }

    /**
     * @param id the id to set
     */
    public void setNextFromId(long id) {
        nextFromId = id;
    }

    /**
     * @return the notifications
     */
    public LinkedList<Notification> getNotifications() {
        return notifications;
    }

}
