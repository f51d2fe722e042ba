/*
 * Lists the send-authentication choices for a mail server and converts between them, the server
 * object and localized labels. All reads and writes of the server go through ServerProtocols.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.utils.ServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.util.resource.ResourceInterface;

public enum AuthType {
    NONE, POP3, SMTP_AUTH;

    /**
     * Returns the resource text for the given choice. A null protocol makes the switch throw
     * NullPointerException.
     */
    public static final String getAuthLabel(ResourceInterface resources, AuthType protocol) {
        switch (protocol) {
        case NONE:
            return resources.getResourceString("MAIL_SERVER.LIST.AUTH.AUTH_NONE");
        case POP3:
            return resources.getResourceString("MAIL_SERVER.LIST.AUTH.POP3");
        case SMTP_AUTH:
            return resources.getResourceString("MAIL_SERVER.LIST.AUTH.SMTP_AUTH");
        default:
            return null;
        }
    }

    /**
     * The POP check runs first, so a server for which both checks hold reports POP3. When neither
     * check holds, the result is NONE.
     */
    public static final AuthType detectAuth(DicomMailServer server) {
        if (ServerProtocols.isSendAuthPop(server)) {
            return POP3;
        }
        if (ServerProtocols.isSendAuthSmtp(server)) {
            return SMTP_AUTH;
        }
        return NONE;
    }

    public static final void applyAuth(DicomMailServer server, AuthType protocol) {
        switch (protocol) {
        case NONE:
            ServerProtocols.setSendAuthNone(server);
            break;
        case POP3:
            ServerProtocols.setSendAuthPop(server);
            break;
        case SMTP_AUTH:
            ServerProtocols.setSendAuthSmtp(server);
            break;
        default:
            break;
        }
    }

}
