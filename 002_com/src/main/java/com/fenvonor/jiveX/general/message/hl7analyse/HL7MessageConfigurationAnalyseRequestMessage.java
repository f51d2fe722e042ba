package com.fenvonor.jiveX.general.message.hl7analyse;

import com.fenvonor.jiveX.general.message.JiveMessage;

import java.util.Arrays;
import java.util.UUID;

/**
 * This message may be used to request an analyse of an hl7 message. Each
 * request gets its own random message token.
 * 
 */
public class HL7MessageConfigurationAnalyseRequestMessage implements JiveMessage {
    /**
     * The id of the message
     */
    public static final String ID = "HL7MessageConfigurationAnalyseMessage";
    /**
     * The action type for analysing a message
     */
    public static final String TYPE_ANALYSE = "ANALYSE";

    private final String type;
    private final String messageToken;
    private String jiveServiceCATName;
    private String instanceName;
    private byte[] hl7Message;

    /**
     * Only TYPE_ANALYSE is accepted; any other type throws IllegalArgumentException before a field
     * is set. Each instance gets its own new random UUID string as its token.
     */
    public HL7MessageConfigurationAnalyseRequestMessage(final String type) {
        checkForValidType(type);
        this.type = type;
        this.messageToken = UUID.randomUUID().toString();
    }

    private void checkForValidType(final String type) {
        // The constant is the receiver of equals, so a null type fails this check instead of
        // throwing NullPointerException.
        if (!TYPE_ANALYSE.equals(type)) {
            throw new IllegalArgumentException("Unknown action type '" + type + "'");
        }
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getHl7Message and
     * toString.
     */
    public void setHL7Message(final byte[] hl7Message) {
        this.hl7Message = hl7Message;
    }

    public static String getId() {
        return ID;
    }

    public String getType() {
        return type;
    }

    public String getMessageToken() {
        return messageToken;
    }

    public byte[] getHl7Message() {
        return hl7Message;
    }

    public String getJiveServiceCATName() {
        return jiveServiceCATName;
    }

    public void setJiveServiceCATName(String jiveServiceCATName) {
        this.jiveServiceCATName = jiveServiceCATName;
    }

    /**
     * Get the instance name of the process flow the message belongs to.
     * 
     * @return the instance name of the process flow
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * Set the instance name of the process flow the message belongs to.
     * 
     * @param instanceName the instance name of the process flow
     */
    public void setInstanceName(final String instanceName) {
        this.instanceName = instanceName;
    }

    @Override
    public String toString() {
        // Arrays.toString lists the message bytes as decimal numbers, or prints "null" when no
        // message was set.
        return "HL7MessageConfigurationAnalyseRequestMessage [type=" + type + ", messageToken=" + messageToken
                + ", jiveServiceCATName=" + jiveServiceCATName + ", instanceName=" + instanceName + ", hl7Message="
                + Arrays.toString(hl7Message) + "]";
    }
}
