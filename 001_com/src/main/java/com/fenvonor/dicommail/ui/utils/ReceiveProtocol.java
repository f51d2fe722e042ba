/*
 * Translates between four receive protocols and the settings kept on a DicomMailServer through
 * DicomMailServerProtocols, and gives each protocol a resource label.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.util.resource.ResourceInterface;

public enum ReceiveProtocol { POP3, POP3S, IMAP, IMAPS;
	
	public static final void setReceiveProtocol(DicomMailServer mailServer, ReceiveProtocol protocol) {
		// A null protocol makes the switch throw NullPointerException; each constant calls its one
		// setter and returns.
		switch (protocol) {
		case POP3 : DicomMailServerProtocols.usePop3Receive(mailServer); return;
		case POP3S : DicomMailServerProtocols.usePop3sReceive(mailServer); return;
		case IMAP: DicomMailServerProtocols.useImapReceive(mailServer); return;
		case IMAPS: DicomMailServerProtocols.useImapsReceive(mailServer); return;
		}
	}
	

	public static final ReceiveProtocol getReceiveProtocol(DicomMailServer mailServer) {
		// Tests POP3S, IMAP and IMAPS in that order and falls back to POP3 when none of them
		// reports true, so a server with no receive setting also reads as POP3.
		if (DicomMailServerProtocols.isPop3sReceive(mailServer))
			return POP3S;
		if (DicomMailServerProtocols.isImapReceive(mailServer))
			return IMAP;
		if (DicomMailServerProtocols.isImapsReceive(mailServer))
			return IMAPS;
		
		return POP3;
	}	
	
	
	
	public static final String getLabel(ResourceInterface resources, ReceiveProtocol protocol) {
		switch (protocol) {
		case POP3: return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.POP3");
		case POP3S: return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.POP3S");
		case IMAP: return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAP");
		case IMAPS: return resources.getResourceString("MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAPS");
		}	
		
		return null;
	}	
	
	
	
}
