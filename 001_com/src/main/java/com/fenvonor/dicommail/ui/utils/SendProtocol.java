/*
 * Translates between three send protocols and a DicomMailServer's settings through
 * DicomMailServerProtocols, and supplies a resource label for each.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.util.resource.ResourceInterface;

public enum SendProtocol { SMTP, SMTP_START, SMTPS;
	
	public static final String getLabel(ResourceInterface resources, SendProtocol protocol) {
		switch (protocol) {
		case SMTP      : return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.SEND.SMTP");
		case SMTP_START: return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.SEND.SMTP_START");
		case SMTPS     : return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.SEND.SMTPS");
		}		
		
		// All three constants return inside the switch, so no current constant reaches this line;
		// Java needs a return after the switch statement.
		return null;
	}
	
	public static final SendProtocol getSendProtocol(DicomMailServer mailServer) {
		// SMTPS is tested before STARTTLS; when neither reports true the server reads as plain
		// SMTP.
		if (DicomMailServerProtocols.isSmtpsSend(mailServer))
			return SMTPS;
		if (DicomMailServerProtocols.isSmtpStartTlsSend(mailServer))
			return SMTP_START;
		
		return SMTP;
	}
	
	public static final void setSendProtocol(DicomMailServer mailServer, SendProtocol protocol) {
		switch (protocol) {
		case SMTP : DicomMailServerProtocols.useSmtpSend(mailServer); return;
		case SMTP_START: DicomMailServerProtocols.useSmtpStartTlsSend(mailServer); return;
		case SMTPS: DicomMailServerProtocols.useSmtpsSend(mailServer); return;
		}
		
	}
	

}
