/*
 * Bundles a series query request and an image request into one redirectable message. Both parts
 * are fixed at construction, are not checked for null, are returned by getters and are printed by
 * toString.
 */
package com.fenvonor.jiveX.general.message;

/**
 * This message is a combination of QueryMessage and ImageMessage.
 *
 */
public class ClientIntegrationRequestMessage extends AbstractRedirectableMessage {

    private static final long serialVersionUID = -5646846287624L;
    /**
     * Public name of this message type.
     */
    public static final String id = "ClientIntegrationRequestMessage" ;

    private final RequestSeriesResultRowSetMessage queryMessage ;
    private final ImageRequestRootMessage imageMessage ;

    public ClientIntegrationRequestMessage(final RequestSeriesResultRowSetMessage qMsg,
                                           final ImageRequestRootMessage imgMsg) {
        this.queryMessage = qMsg ;
        this.imageMessage = imgMsg ;
    }

    public RequestSeriesResultRowSetMessage getQueryMessage() {
        return queryMessage;
    }

    public ImageRequestRootMessage getImageMessage() {
        return imageMessage;
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        // No text comes before the first ", ", so the output begins
        // "ClientIntegrationRequestMessage=[, queryMessage=".
        strBuf.append("ClientIntegrationRequestMessage=[").append(", queryMessage=" + queryMessage).append(", imageMessage=" + imageMessage).append("]");
        return strBuf.toString();
    }
}
