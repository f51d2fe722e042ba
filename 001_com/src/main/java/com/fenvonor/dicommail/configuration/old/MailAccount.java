/*
 * Holds the settings of one mail account used for both receiving and sending: hosts, ports,
 * protocols, credentials, key data and connection limits. It is a plain mutable bean that the
 * settings parser fills through its setters, and no method validates or derives values. Passwords
 * are kept as char arrays and handed out by reference. Identity rests on id alone, which equals,
 * hashCode and toString all use.
 */
package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;

/**
 * Account fr eigehnde und ausgehende emails
 */

public class MailAccount implements Serializable {

    private static final long serialVersionUID = 4889516494914553771L;

    /**
     * Connection defaults that apply until a setter overrides them: 10000 ms sleep, 20 messages
     * and 60 retries per connection.
     */
    private static final int DEFAULT_SLEEP_TIME_MS = 10000;
    private static final int DEFAULT_MESSAGE_COUNT = 20;
    private static final int DEFAULT_RETRY_COUNT = 60;
    private static final int DEFAULT_PRIORITY = 0;

    /**
     * Marker for ports and keyFormat that were never set; the parser overrides ports only with
     * positive values, so -1 remains for absent or invalid ports.
     */
    private static final int UNSET_VALUE = -1;

    /**
     * Initial send protocol; the settings parser replaces it with the element's sendProtocol
     * value, looked up with null as the fallback.
     */
    private static final String DEFAULT_PROTOCOL = "smtp";

    public static final String INBOX_FOLDER = "INBOX";

    private String id = null;
    private String name = null;
    private String address = null;

    private String sendProtocol = DEFAULT_PROTOCOL;
    private String sendHost = null;
    private int sendPort = UNSET_VALUE;

    private String receiveProtocol = null;
    private String receiveHost = null;
    private int receivePort = UNSET_VALUE;

    private String sendUserId = null;
    private char[] sendUserPassword = null;

    private String receiveUserId = null;
    private char[] receivePassword = null;

    private String keyId = null;
    private char[] keyPassword = null;
    private String keyDescription = null;
    /**
     * Parsed accounts get 0 here rather than -1 when keyFormat is absent, because the parser
     * passes 0 as its fallback.
     */
    private int keyFormat = UNSET_VALUE;

    private int priority = DEFAULT_PRIORITY;
    private boolean leaveMessageOnServer = false;
    private String messageFolder = null;
    private String auth = null;
    /**
     * Stays 0 when neither deleteAfterDays nor deleteAfter parsed as an integer.
     */
    private int deleteAfterDays = 0;
    private int connectionRetryCount = DEFAULT_RETRY_COUNT;
    private int connectionMessageCount = DEFAULT_MESSAGE_COUNT;
    private int connectionSleepTimeMs = DEFAULT_SLEEP_TIME_MS;
    private String group = null;
    private boolean processUnknown = false;

    /**
     * 0 is also what the parser stores when maxConcurrentConnections is absent.
     */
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

    public void setReceiveProtocol(String protocol) {
        this.receiveProtocol = protocol;
    }

    public String getSendProtocol() {
        return sendProtocol;
    }

    public void setSendProtocol(String protocol) {
        this.sendProtocol = protocol;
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
        return id;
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

    public void setDeleteAfterDays(int days) {
        this.deleteAfterDays = days;
    }

    public int getConnectionRetryCount() {
        return connectionRetryCount;
    }

    public void setConnectionRetryCount(int count) {
        this.connectionRetryCount = count;
    }

    public int getConnectionMessageCount() {
        return connectionMessageCount;
    }

    public void setConnectionMessageCount(int count) {
        this.connectionMessageCount = count;
    }

    public int getConnectionSleepTimeMs() {
        return connectionSleepTimeMs;
    }

    public void setConnectionSleepTimeMs(int ms) {
        this.connectionSleepTimeMs = ms;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String userId) {
        this.sendUserId = userId;
    }

    /**
     * Please know, no normal string used! Normal toString method call not allowed.
     *
     * Use: sendPwPlainText = new String(sendUserPw);
     */
    public final char[] getSendUserPassword() {
        // Returns the stored array itself, not a copy, so a caller that clears it also clears the
        // account's password, and any receive password sharing that array.
        return sendUserPassword;
    }

    /**
     * Please know, no normal string used! Normal toString method call not allowed.
     *
     * Use: sendPwPlainText = new String(sendUserPw);
     */
    public final void setSendUserPassword(char[] sendPw) {
        // Stores the given reference; later changes to the caller's array show through here.
        this.sendUserPassword = sendPw;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String id) {
        this.receiveUserId = id;
    }

    /**
     * Please know, no normal string used! Normal toString method call not allowed.
     *
     * Use: sendPwPlainText = new String(sendUserPw);
     */
    public final char[] getReceivePassword() {
        // Also returns the stored array itself; after parsing it may be the very array held as the
        // send password.
        return receivePassword;
    }

    /**
     * Please know, no normal string used! Normal toString method call not allowed.
     *
     * Use: sendPwPlainText = new String(sendUserPw);
     */
    public final void setReceivePassword(char[] receivePassword) {
        this.receivePassword = receivePassword;
    }

    @Override
    public String toString() {
        // Returns the id, which is null for accounts parsed without an id attribute.
        return id;
    }

    /**
     * @return the group
     */
    public final String getGroup() {
        return group;
    }

    /**
     * @param group
     *            the group to set
     */
    public final void setGroup(String group) {
        this.group = group;
    }

    public final void setProcessUnknown(boolean value) {
        this.processUnknown = value;
    }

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
     * @param keyId
     *            the keyId to set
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
     * @param keyDescription
     *            the keyDescription to set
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
     * @param keyFormat
     *            the keyFormat to set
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
     * @param keyPassword
     *            the keyPassword to set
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
     * @param maxConcurrentConnections
     *            the maxConcurrentConnections to set
     */
    public final void setMaxConcurrentConnections(int maxConcurrentConnections) {
        this.maxConcurrentConnections = maxConcurrentConnections;
    }

    public final boolean isForceSleep() {
        return forceSleep;
    }

    public final void setForceSleep(boolean forceSleep) {
        this.forceSleep = forceSleep;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id: a null id gives 31, otherwise 31 plus the id's hash,
        // matching equals, which also compares only id.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is checked first, so an account with a null id still equals itself.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MailAccount)) {
            return false;
        }
        MailAccount other = (MailAccount) obj;
        // An account whose id is null is unequal to every other object, even another null-id
        // account; otherwise two accounts match when their ids are equal, whatever their other
        // fields hold.
        if (id == null) {
            return false;
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }
}
