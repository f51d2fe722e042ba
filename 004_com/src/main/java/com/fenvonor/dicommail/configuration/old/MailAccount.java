/*
 * Serializable holder for one mail account's settings: address and name, send and receive server
 * details and credentials, encryption key details, connection pacing, group and processing flags.
 * Fields start at defaults, with -1 meaning unset for the ports and the key format. They change
 * only through plain setters that do no validation. Identity rests on id alone, since equals,
 * hashCode and toString all use only that field.
 */
package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;

/**
 * Holds information about a configured mail account in DICOM-MAIL.
 */
public class MailAccount implements Serializable {

    public static final String INBOX_FOLDER = "INBOX";
    private static final long serialVersionUID = 4889516494914553771L;
    /**
     * Connection defaults of a 10000 ms sleep, 20 messages per session, 60 retries and 0 days
     * before deletion; parseAccount replaces each one only when its key holds a valid integer.
     */
    private static final int DEFAULT_SLEEP_TIME_MS = 10000; // 10 sec
    private static final int DEFAULT_MESSAGE_COUNT = 20; // messages in one session
    private static final int DEFAULT_RETRY_COUNT = 60;
    private static final int DEFAULT_DELETE_AFTER_DAYS = 0;
    /**
     * Marks a port or key format that has not been set; parseAccount stores only positive ports,
     * so a port that is missing or not positive stays at -1.
     */
    private static final int NOT_SET = -1;
    /**
     * This default lasts only until setSendProtocol is called, and parseAccount always calls it,
     * passing null as the fallback value.
     */
    private static final String DEFAULT_PROTOCOL = "smtp";

    /**
     * id starts as null; equality and hashing depend on it, so it must be set before the account
     * is placed in a hash-based collection and not changed while it is there.
     */
    private String id = null;
    private String name = null;
    private String address = null;
    private String sendProtocol = DEFAULT_PROTOCOL;
    private String sendHost = null;
    private int sendPort = NOT_SET;
    private String receiveProtocol = null;
    private String receiveHost = null;
    private int receivePort = NOT_SET;
    private String sendUserId = null;
    /**
     * Passwords are kept as char arrays; the setters store the caller's array and the getters
     * return it, so callers and this object share one array.
     */
    private char[] sendUserPassword = null;
    private String receiveUserId = null;
    private char[] receiveUserPassword = null;
    private String keyId = null;
    private String keyDescription = null;
    private int keyFormat = NOT_SET;
    private char[] keyPassword = null;
    private int priority = 0;
    private boolean leaveMessageOnServer = false;

    private String messageFolder = null;
    private String auth = null;
    /**
     * The loader accepts any integer here, including negatives, with no range check.
     */
    private int deleteAfterDays = DEFAULT_DELETE_AFTER_DAYS;
    private int connectionRetryCount = DEFAULT_RETRY_COUNT;
    private int connectionMessageCount = DEFAULT_MESSAGE_COUNT;
    private int connectionSleepTimeMs = DEFAULT_SLEEP_TIME_MS;

    private String group = null;
    private boolean processUnknown = false;
    private int maxConcurrentConnections = 0;
    private boolean forceSleep = false;


    public boolean isLeaveMessageOnServer() {
        return leaveMessageOnServer;
    }

    public void setLeaveMessageOnServer(boolean leaveMessageOnServer) {
        this.leaveMessageOnServer = leaveMessageOnServer;
    }

    public String getReceiveHost() {
        return receiveHost;
    }

    public void setReceiveHost(String receiveHost) {
        this.receiveHost = receiveHost;
    }

    public String getSendHost() {
        return sendHost;
    }

    public void setSendHost(String sendHost) {
        this.sendHost = sendHost;
    }

    public int getReceivePort() {
        return receivePort;
    }

    public void setReceivePort(int receivePort) {
        this.receivePort = receivePort;
    }

    public int getSendPort() {
        return sendPort;
    }

    public void setSendPort(int sendPort) {
        this.sendPort = sendPort;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getReceiveProtocol() {
        return receiveProtocol;
    }

    public void setReceiveProtocol(String receiveProtocol) {
        this.receiveProtocol = receiveProtocol;
    }

    public String getSendProtocol() {
        return sendProtocol;
    }

    public void setSendProtocol(String sendProtocol) {
        this.sendProtocol = sendProtocol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageFolder() {
        return messageFolder;
    }

    public void setMessageFolder(String messageFolder) {
        this.messageFolder = messageFolder;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getDeleteAfterDays() {
        return deleteAfterDays;
    }

    public void setDeleteAfterDays(int deleteAfterDays) {
        this.deleteAfterDays = deleteAfterDays;
    }

    public int getConnectionRetryCount() {
        return connectionRetryCount;
    }

    public void setConnectionRetryCount(int connectionRetryCount) {
        this.connectionRetryCount = connectionRetryCount;
    }

    public int getConnectionMessageCount() {
        return connectionMessageCount;
    }

    public void setConnectionMessageCount(int connectionMessageCount) {
        this.connectionMessageCount = connectionMessageCount;
    }

    public int getConnectionSleepTimeMs() {
        return connectionSleepTimeMs;
    }

    public void setConnectionSleepTimeMs(int connectionSleepTimeMs) {
        this.connectionSleepTimeMs = connectionSleepTimeMs;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }


    public final char[] getSendUserPassword() {
        return sendUserPassword;
    }

    public final void setSendUserPassword(char[] sendUserPassword) {
        this.sendUserPassword = sendUserPassword;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public final char[] getReceiveUserPassword() {
        return receiveUserPassword;
    }

    public final void setReceiveUserPassword(char[] receiveUserPassword) {
        this.receiveUserPassword = receiveUserPassword;
    }

    /**
     * Returns the id, which is null for an account whose id was never set.
     */
    @Override
    public String toString() {
        return this.id;
    }


    /**
     * @return the group
     */
    public final String getGroup() {
        return group;
    }


    /**
     * @param groupName the group to set
     */
    public final void setGroup(String groupName) {
        this.group = groupName;
    }


    /**
     * @param processUnknown the processUnknown to set
     */
    public final void setProcessUnknown(boolean processUnknown) {
        this.processUnknown = processUnknown;
    }


    /**
     * @return the processUnknown
     */
    public boolean isProcessUnknown() {
        return processUnknown;
    }


    /**
     * @return the keyId
     */
    public final String getKeyId() {
        return keyId;
    }


    /**
     * @param keyId the keyId to set
     */
    public final void setKeyId(String keyId) {
        this.keyId = keyId;
    }


    /**
     * @return the keyDescription
     */
    public final String getKeyDescription() {
        return keyDescription;
    }


    /**
     * @param keyDescription the keyDescription to set
     */
    public final void setKeyDescription(String keyDescription) {
        this.keyDescription = keyDescription;
    }


    /**
     * @return the keyFormat
     */
    public final int getKeyFormat() {
        return keyFormat;
    }


    /**
     * @param keyFormat the keyFormat to set
     */
    public final void setKeyFormat(int keyFormat) {
        this.keyFormat = keyFormat;
    }


    /**
     * @return the keyPassword
     */
    public final char[] getKeyPassword() {
        return keyPassword;
    }


    /**
     * @param keyPassword the keyPassword to set
     */
    public final void setKeyPassword(char[] keyPassword) {
        this.keyPassword = keyPassword;
    }


    /**
     * @return the maxConcurrentConnections
     */
    public final int getMaxConcurrentConnections() {
        return maxConcurrentConnections;
    }


    /**
     * @param maxConcurrentConnections the maxConcurrentConnections to set
     */
    public final void setMaxConcurrentConnections(int maxConcurrentConnections) {
        this.maxConcurrentConnections = maxConcurrentConnections;
    }


    /**
     * @return the forceSleep
     */
    public final boolean isForceSleep() {
        return forceSleep;
    }


    /**
     * @param forceSleep the forceSleep to set
     */
    public final void setForceSleep(boolean forceSleep) {
        this.forceSleep = forceSleep;
    }


    /**
     * Only id feeds the hash, which matches equals; a null id gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }


    /**
     * Two distinct objects are equal only when this id is non-null and equals the other's id. An
     * account with a null id equals only itself, so two such accounts are never treated as
     * duplicates in a set. Subclass instances pass the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MailAccount))
            return false;
        final MailAccount other = (MailAccount) obj;
        if (id == null)
            return false;
        if (!id.equals(other.id))
            return false;
        return true;
    }


}
