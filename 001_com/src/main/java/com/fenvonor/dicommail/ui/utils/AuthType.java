/*
 * Translates between three send-authentication choices and the settings kept on a DicomMailServer,
 * handing each read and write to DicomMailServerProtocols, and supplies a resource label for each
 * choice.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.util.resource.ResourceInterface;

public enum AuthType { NONE, POP3, SMTP_AUTH;
	
	public static final String getAuthLabel(ResourceInterface resources, AuthType type) {
		// A null type makes the switch throw NullPointerException.
		switch (type) {
		case NONE: return resources.getResourceString("MAIL_SERVER.LIST.AUTH.AUTH_NONE");
		case POP3: return resources.getResourceString("MAIL_SERVER.LIST.AUTH.POP3");
		case SMTP_AUTH: return resources.getResourceString("MAIL_SERVER.LIST.AUTH.SMTP_AUTH");
		}		
		
		return null;
	}

	public static final AuthType getAuthType(DicomMailServer mailServer) {
		// POP is tested first, so a server that reports both kinds reads as POP3, and one that
		// reports neither reads as NONE.
		if (DicomMailServerProtocols.isPopSendAuthentication(mailServer))
			return POP3;
		if (DicomMailServerProtocols.isSmtpSendAuthentication(mailServer))
			return SMTP_AUTH;
		
		return NONE;
	}
	
	public static final void setAuthType(DicomMailServer mailServer, AuthType protocol) {
		switch (protocol) {
		case NONE : DicomMailServerProtocols.useNoSendAuthentication(mailServer); return;
		case POP3: DicomMailServerProtocols.usePopSendAuthentication(mailServer); return;
		case SMTP_AUTH: DicomMailServerProtocols.useSmtpSendAuthentication(mailServer); return;
		}
		
	}	
	

}
