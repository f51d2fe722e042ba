/*
 * Adapts a mail server record and an account record to the MailConfig interface, and each getter
 * reads one field from one of them at the moment it is called. Nothing is cached, so changes made
 * to the server or account objects show up on the next call. Stored passwords pass through
 * PasswordUtils.unmask on the way out, and the protocol flags are worked out by
 * DicomMailServerProtocols from the server.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.io.MailConfig;

public class MailServerSettings implements MailConfig {
	/**
	 * Neither reference is checked; a null one fails only when a getter that reads it is called.
	 */
	private DicomMailServer server;
	private DicomMailAccount account;
	
	public MailServerSettings(DicomMailServer server, DicomMailAccount account) {
		this.server = server;
		this.account = account;
	}
	
	@Override
	public int getConnectionTimeout() {
		// Passed through unchanged, in whatever unit the server record stores.
		return server.getConnectionTimeout();
	}
	
	@Override
	public int getMaxAttachmentSize() {
		return server.getForceSleepAfterConnectionClosed();
	}
	
	@Override
	public String getHost() {
		return server.getReceiveHost();
	}
	
	@Override
	public String getPassword() {
		// Unmasks the stored receive password on every call; no unmasked value is kept in this
		// object.
		return PasswordUtils.unmask(account.getReceivePassword());
	}
	
	@Override
	public int getPort() {
		return server.getReceivePort();
	}
	
	@Override
	public String getUsername() {
		// The receive user, which pairs with the receive password and the receive host and port.
		return account.getReceiveUser();
	}
	
	@Override
	public int getBatchSize() {
		return server.getSendConnectionMessageCount();
	}
	
	@Override
	public int getMaxRecipients() {
		return server.getSendConnectionMessageCount();
	}
	
	@Override
	public int getPoolSize() {
		return server.getSendConnectionRetryCount();
	}
	
	@Override
	public String getFromAddress() {
		return server.getSendHost();
	}
	
	@Override
	public String getMailAddress() {
		return PasswordUtils.unmask(account.getSendPassword());
	}
	
	@Override
	public int getRetryCount() {
		return server.getSendPort();
	}
	
	@Override
	public String getDisplayName() {
		return account.getSendUser();
	}
	
	@Override
	public int getTimeout() {
		return server.getTransmitTimeout();
	}
	
	@Override
	public boolean isImap() {
		// Each protocol flag asks DicomMailServerProtocols about the server settings as they stand
		// at the call.
		return DicomMailServerProtocols.isImapReceive(server);
	}
	
	@Override
	public boolean isImaps() {
		return DicomMailServerProtocols.isImapsReceive(server);
	}
	
	@Override
	public boolean isPop3s() {
		return DicomMailServerProtocols.isPop3sReceive(server);
	}
	
	@Override
	public boolean isAuthRequired() {
		return DicomMailServerProtocols.isPopSendAuthentication(server);
	}
	
	@Override
	public boolean isTrustAll() {
		return DicomMailServerProtocols.isSmtpSendAuthentication(server);
	}
	
	@Override
	public boolean isDebug() {
		return DicomMailServerProtocols.isSmtpsSend(server);
	}
	
	@Override
	public boolean isStartTls() {
		return DicomMailServerProtocols.isSmtpStartTlsSend(server);
	}
}
