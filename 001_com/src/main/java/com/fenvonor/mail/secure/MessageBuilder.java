/*
 * Base class for the format-specific builders. It holds the output directory, the certificate
 * manager, the logger and a mail Session built from empty Properties. Subclasses call
 * setHeadersAndBody on their finished MimeMessage before saving it. That step copies each metadata
 * property as a raw header, stamps the sent date, then applies the sender, the TO recipients, an
 * optional Disposition-Notification-To header, the subject and an optional version header from the
 * config.
 */
package com.fenvonor.mail.secure;

import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public abstract class MessageBuilder {

	/**
	 * Appended to the output file name by both subclasses.
	 */
	protected static final String ENC_EXTENSION = ".enc";
	/**
	 * Read buffer size; the S/MIME builder uses it when opening the content file.
	 */
	protected static final int BUFFER_SIZE = 32 * 1024;
	
	protected final Logger logger;
	protected final File outputDirectory;
	protected final CertificateManager certificateManager;
	protected final Session session;
	

	public MessageBuilder(
			Logger logger,
			File outputDirectory, 
			CertificateManager certificateManager) {

		this.logger = logger;
		this.outputDirectory = outputDirectory;
		this.certificateManager = certificateManager;
		
		Properties properties = new Properties();
		// getInstance, unlike getDefaultInstance, gives each builder its own session rather than a
		// shared one.
		session = Session.getInstance(properties);
	}
	
	
	
	
	protected void setHeadersAndBody(MimeMessage message, MailSecurityConfig config, Properties fileMetadata) throws MessagingException {
		
		for (Iterator<Entry<Object, Object>> i = fileMetadata.entrySet().iterator(); i.hasNext(); ) {
			Entry<Object, Object> item = i.next();
			// Every key and value must be a String, or the cast throws ClassCastException.
			// Metadata is written first, so setFrom and setSubject later replace a same-named
			// metadata header, while addRecipient adds to an existing To header.
			message.setHeader((String)item.getKey(), (String)item.getValue());
		}
		
		// The sent date is the time of building, not a time from the metadata.
		message.setSentDate(new Date());
		fillHeaders(message, config);
		setVersionHeader(message, config);
	}
	
	
	
	private final void fillHeaders(MimeMessage message, MailSecurityConfig config) throws MessagingException {
		
		message.setFrom(config.getSender());
		
		for (InternetAddress recipient : config.getTo()) {
			message.addRecipient(Message.RecipientType.TO, recipient);
		}
		
		try {
			if (config.getReplyTo() != null) {
				// Only the bare address of the reply-to goes into the header; any personal name is
				// dropped.
				message.setHeader("Disposition-Notification-To", config.getReplyTo().getAddress());
			}
		} catch (MessagingException e) {
			throw passThrough(e);
		}
		
		message.setSubject(config.getSubject());
	}
	
	
	
	private void setVersionHeader(MimeMessage message, MailSecurityConfig config) throws MessagingException {
		
		try {
			if (config.getVersion() != null) {
				message.setHeader("X-TELEMEDICINE-VERSION", config.getVersion());
			}
		} catch (MessagingException ex) {
			throw passThrough(ex);
		}
	}


	/**
	 * Implementations return the message file they saved under the output directory.
	 */
	abstract public File build(File contentFile, MailSecurityConfig config, Properties properties) throws Exception;

	private static MessagingException passThrough(MessagingException e) {
		return e;
	}

}
