/*
 * Shared base for processors that turn a source file into a protected mail file in outputDir.
 * Subclasses implement process and, after setting the MIME content, call applyHeaders.
 * applyHeaders writes the caller's headers first, then the sent date, sender, recipients, subject
 * and version from the MailSecurityConfig.
 */
package com.fenvonor.mail.encrypt;

import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public abstract class AbstractMailProcessor {


	protected static final String ENC_EXTENSION = ".enc";


	/**
	 * 32 KiB, used by subclasses as the read buffer size.
	 */
	protected static final int BUFFER_SIZE = 32*1024;


	protected final Logger logger;


	protected final File outputDir;


	protected final CertificateManager certManager;


	protected final Session session;


	public AbstractMailProcessor(Logger logger, File outputDir, CertificateManager certManager) {
		this.logger = logger;
		this.outputDir = outputDir;
		this.certManager = certManager;
		// Created from empty Properties and shared by every message this processor builds.
		this.session = Session.getInstance(new Properties());
	}


	public abstract File process(File source, MailSecurityConfig mailContext, Properties headers) throws Exception;


	protected void applyHeaders(MimeMessage message, MailSecurityConfig mailContext, Properties headers) throws MessagingException {
		// Caller headers go first, so the values set afterwards win. A "Subject" entry is replaced
		// by setSubject and a "From" entry by setFrom, while a "To" entry is kept and the
		// configured recipients are added to it. Keys and values must be Strings, or the casts
		// throw ClassCastException.
		for (Map.Entry<Object, Object> e : headers.entrySet()) {
			message.setHeader((String)e.getKey(), (String)e.getValue());
		}
		message.setSentDate(new Date());
		setEnvelope(message, mailContext);
		setVersionHeader(message, mailContext);
	}


	private final void setEnvelope(MimeMessage message, MailSecurityConfig mailContext) throws MessagingException {
		try {
			message.setFrom(mailContext.getSender());
			for (InternetAddress address : mailContext.getTo()) {
				message.addRecipient(Message.RecipientType.TO, address);
			}
			if (mailContext.getReplyTo() != null) {
				// Only set when a reply-to address is configured.
				message.setHeader("Disposition-Notification-To", mailContext.getReplyTo().getAddress());
			}
			message.setSubject(mailContext.getSubject());
		}
		catch (MessagingException e) {
			throw unwrap(e);
		}
	}


	private void setVersionHeader(MimeMessage message, MailSecurityConfig mailContext) throws MessagingException {
		try {
			if (mailContext.getVersion() != null) {
				message.setHeader("X-TELEMEDICINE-VERSION", mailContext.getVersion());
			}
		}
		catch (MessagingException e) {
			throw unwrap(e);
		}
	}


	private static MessagingException unwrap(MessagingException e) {
		return e;
	}
}
