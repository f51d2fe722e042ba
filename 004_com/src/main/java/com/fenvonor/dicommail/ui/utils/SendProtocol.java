/*
 * Lists the SMTP sending modes and converts between them, a DicomMailServer and localized labels.
 * All reads and writes of the server go through ServerProtocols.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.utils.ServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.util.resource.ResourceInterface;

public enum SendProtocol {
    SMTP, SMTP_START, SMTPS;

    public static final String getSendLabel(ResourceInterface resources, SendProtocol sender) {
        switch (sender) {
        case SMTP:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.SEND.SMTP");
        case SMTP_START:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.SEND.SMTP_START");
        case SMTPS:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.SEND.SMTPS");
        default:
            return null;
        }
    }

    /**
     * SMTPS is checked before STARTTLS, so a server for which both checks hold reports SMTPS.
     * Plain SMTP is the fallback when neither holds.
     */
    public static final SendProtocol detectSendProtocol(DicomMailServer server) {
        if (ServerProtocols.isSendSmtps(server)) {
            return SMTPS;
        }
        if (ServerProtocols.isSendStartTls(server)) {
            return SMTP_START;
        }
        return SMTP;
    }

    /**
     * Passes the chosen mode to the matching ServerProtocols setter. A null mode throws
     * NullPointerException in the switch.
     */
    public static final void applySendProtocol(DicomMailServer server, SendProtocol sender) {
        switch (sender) {
        case SMTP:
            ServerProtocols.setSendSmtp(server);
            break;
        case SMTP_START:
            ServerProtocols.setSendStartTls(server);
            break;
        case SMTPS:
            ServerProtocols.setSendSmtps(server);
            break;
        default:
            break;
        }
    }
}
