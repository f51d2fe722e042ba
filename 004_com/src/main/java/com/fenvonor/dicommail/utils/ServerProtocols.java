/*
 * Names the protocol and authentication strings stored on a server record and offers static tests
 * and setters for them. The setters write pop3, pop3s, imap or imaps as the receive protocol,
 * smtp, smtps or smtpStartTLS as the send protocol, and none, smtp or pop as the send
 * authentication. Each test compares a constant against the stored value with case-sensitive
 * equals, so a null or differently cased value makes it false. The endpoint helpers render host
 * and port as host:port.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

/**
 * Every member is static, so the class is used without instances.
 */
public abstract class ServerProtocols {

	//
	//	Protocol constants
	//
	public static final int CONNECT_TIMEOUT = 30000;
	public static final int READ_TIMEOUT = 600000;

	public static final String INBOX_FOLDER = "INBOX";

	public static final String POP3_PROTOCOL = "pop3";
	public static final String POP3S_PROTOCOL = "pop3s";
	public static final String IMAP_PROTOCOL = "imap";
	public static final String IMAPS_PROTOCOL = "imaps";

	public static final String SMTP_PROTOCOL = "smtp";
	public static final String SMTPS_PROTOCOL = "smtps";
	/**
	 * The mixed case matters: the value must be stored exactly as smtpStartTLS for isSendStartTls
	 * to match.
	 */
	public static final String SMTP_STARTTLS_PROTOCOL = "smtpStartTLS";

	public static final String NONE_AUTH = "none";
	/**
	 * Has the same text as SMTP_PROTOCOL but is only written to and compared with the
	 * send-authentication field, so the two fields never mix.
	 */
	public static final String SMTP_AUTH = "smtp";
	public static final String POP_AUTH = "pop";

	//
	//	Handle pop3 protocol
	//
	public static final void setReceivePop3 (DicomMailServer server) {
		// Overwrites any earlier receive protocol; the send fields are left untouched.
		server.setReceiveProtocol(POP3_PROTOCOL);
	}

	//
	//	Handle pop3s protocol
	//
	public static final boolean isReceivePop3s (DicomMailServer server) {
		return POP3S_PROTOCOL.equals(server.getReceiveProtocol());
	}
	
	public static final void setReceivePop3s (DicomMailServer server) {
		server.setReceiveProtocol(POP3S_PROTOCOL);
	}

	//
	//	Handle imap protocol
	//
	public static final boolean isReceiveImap (DicomMailServer server) {
		return IMAP_PROTOCOL.equals(server.getReceiveProtocol());
	}
	
	public static final void setReceiveImap (DicomMailServer server) {
		server.setReceiveProtocol(IMAP_PROTOCOL);
	}

	//
	//	Handle imaps protocol
	//
	public static final boolean isReceiveImaps (DicomMailServer server) {
		return IMAPS_PROTOCOL.equals(server.getReceiveProtocol());
	}
	
	public static final void setReceiveImaps (DicomMailServer server) {
		server.setReceiveProtocol(IMAPS_PROTOCOL);
	}

	//
	//	Handle no send authentication protocol
	//
	public static final boolean isSendAuthNone (DicomMailServer server) {
		// The three send-authentication tests compare distinct constants, so at most one is true;
		// a value outside them makes all three false.
		return NONE_AUTH.equals(server.getSendAuthentication());
	}
	
	public static final void setSendAuthNone (DicomMailServer server) {
		server.setSendAuthentication(NONE_AUTH);
	}
	
	//
	//	Handle smtp protocol
	//
	public static final boolean isSendSmtp  (DicomMailServer server) {
		// Checks only for plain smtp; a server set to smtps or smtpStartTLS is false here.
		return SMTP_PROTOCOL.equals(server.getSendProtocol());
	}
	
	public static final void setSendSmtp (DicomMailServer server) {
		server.setSendProtocol(SMTP_PROTOCOL);
	}
	
	//
	//	Handle smtps protocol
	//
	public static final boolean isSendSmtps (DicomMailServer server) {
		return SMTPS_PROTOCOL.equals(server.getSendProtocol());
	}

	public static final void setSendSmtps (DicomMailServer server) {
		server.setSendProtocol(SMTPS_PROTOCOL);
	}
	
	//
	//	Handle smtpStartTLS protocol
	//
	public static final boolean isSendStartTls  (DicomMailServer server) {
		return SMTP_STARTTLS_PROTOCOL.equals(server.getSendProtocol());
	}

	public static final void setSendStartTls (DicomMailServer server) {
		server.setSendProtocol(SMTP_STARTTLS_PROTOCOL);
	}
	
	//
	//	Handle smtp authentication protocol
	//
	public static final boolean isSendAuthSmtp (DicomMailServer server) {
		return SMTP_AUTH.equals(server.getSendAuthentication());
	}
	
	public static final void setSendAuthSmtp (DicomMailServer server) {
		server.setSendAuthentication(SMTP_AUTH);
	}

	//
	//	Handle pop authentication protocol
	//
	public static final boolean isSendAuthPop (DicomMailServer server) {
		return POP_AUTH.equals(server.getSendAuthentication());
	}
	
	public static final void setSendAuthPop (DicomMailServer server) {
		server.setSendAuthentication(POP_AUTH);
	}

	//
	//	Compute receive endPoint
	//
	public static final String getReceiveEndpoint (DicomMailServer server) {
		// For example, host mailhost and port 993 give mailhost:993; a null host appends the text
		// null.
		StringBuilder result = new StringBuilder();
		result.append(server.getReceiveHost()).append(":").append(server.getReceivePort());
		return result.toString();
	}	
	
	//
	//	Compute send endPoint
	//
	public static final String getSendEndpoint (DicomMailServer server) {
		// Same format for the send side, built from the send host and port.
		StringBuilder result = new StringBuilder();
		result.append(server.getSendHost()).append(":").append(server.getSendPort());
		return result.toString();
	}
}
