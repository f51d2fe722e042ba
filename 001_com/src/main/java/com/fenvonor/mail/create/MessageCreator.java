/*
 * Picks one secure message builder at construction, based on the format of the configured signing
 * key, and hands every create call to it. A PGP signing key selects the PGP builder and an X.509
 * key selects the S/MIME builder. Each non-null encryption certificate must have the same format,
 * otherwise construction fails with IllegalArgumentException, so a format mismatch stops things
 * before any file is written.
 */
package com.fenvonor.mail.create;

import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.secure.MessageBuilder;
import com.fenvonor.mail.secure.PgpMessageBuilder;
import com.fenvonor.mail.secure.SmimeMessageBuilder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.Properties;

public class MessageCreator {
	
	private MailSecurityConfig config;
	private MessageBuilder messageBuilder;
	private Logger logger;
	private File outputDirectory;
	private CertificateManager certificateManager;

	
	public MessageCreator(MailSecurityConfig config, File outputDirectory, CertificateManager certificateManager) {
		this.config = config;
		this.outputDirectory = outputDirectory;
		this.certificateManager = certificateManager;
		// The logger and the other fields must be set before createBuilder runs, because the
		// chosen builder is constructed with them.
		logger = LoggerFactory.getInstance("MessageCreator");
		messageBuilder = createBuilder();
	}
	
	
	private MessageBuilder createBuilder() {

		
		// A missing signing key is rejected up front, since the builder choice below depends on
		// its format.
		if (config.getSigningKey() == null) {
			throw new IllegalArgumentException("The signature key must be set!");
		}
		
		if (config.getSigningKey().isPgp()) {
			// Null entries in the certificate list are skipped by this check, not rejected.
			for (CertificateData key : config.getCertificates()) {
				if (key != null && !key.isPgp()) {
					throw new IllegalArgumentException("The signature and encryption keys must be the same format!");
				}
			}
			return new PgpMessageBuilder(logger, outputDirectory, certificateManager);
		} else if (config.getSigningKey().isX509()) {
			for (CertificateData key : config.getCertificates()) {
				if (key != null && !key.isX509()) {
					throw new IllegalArgumentException("The signature and encryption keys must be the same format!");
				}
			}
			return new SmimeMessageBuilder(logger, outputDirectory, certificateManager);
		} else {
			// A key that reports neither PGP nor X.509 leaves no builder to choose, so the creator
			// cannot be constructed.
			throw new IllegalArgumentException("Unknown signature key format!");
		}
		
	}
	
	
	/**
	 * Returns the message file the builder writes into the output directory; every call uses the
	 * same config.
	 */
	public File create(File contentFile, Properties properties) throws Exception {
		return messageBuilder.build(contentFile, config, properties);
	}
	

}
