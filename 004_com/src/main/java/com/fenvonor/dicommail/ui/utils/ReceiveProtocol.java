/*
 * Lists the mail receive protocols and converts between them, a DicomMailServer and localized
 * labels. All reads and writes of the server go through ServerProtocols.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.utils.ServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.util.resource.ResourceInterface;

public enum ReceiveProtocol {
    POP3, POP3S, IMAP, IMAPS;

    /**
     * Passes the chosen protocol to the matching ServerProtocols setter. A null protocol makes the
     * switch throw NullPointerException.
     */
    public static final void applyReceiveProtocol(DicomMailServer server, ReceiveProtocol protocol) {
        switch (protocol) {
        case POP3:
            ServerProtocols.setReceivePop3(server);
            break;
        case POP3S:
            ServerProtocols.setReceivePop3s(server);
            break;
        case IMAP:
            ServerProtocols.setReceiveImap(server);
            break;
        case IMAPS:
            ServerProtocols.setReceiveImaps(server);
            break;
        default:
            break;
        }
    }

    /**
     * Checks POP3S, then IMAP, then IMAPS, and takes the first that holds. POP3 has no check of
     * its own and is the fallback: a server for which none of the three checks holds reports POP3.
     */
    public static final ReceiveProtocol detectReceiveProtocol(DicomMailServer server) {
        if (ServerProtocols.isReceivePop3s(server)) {
            return POP3S;
        }
        if (ServerProtocols.isReceiveImap(server)) {
            return ReceiveProtocol.IMAP;
        }
        if (ServerProtocols.isReceiveImaps(server)) {
            return ReceiveProtocol.IMAPS;
        }
        return POP3;
    }

    /**
     * Each constant has its own resource key; a null receiver throws NullPointerException in the
     * switch.
     */
    public static final String getReceiveLabel(ResourceInterface resources, ReceiveProtocol receiver) {
        switch (receiver) {
        case POP3:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.POP3");
        case POP3S:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.POP3S");
        case IMAP:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAP");
        case IMAPS:
            return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAPS");
        default:
            return null;
        }
    }
}
