/*
 * Turns service part messages and telemedicine set parts into mail files in one output directory,
 * and reads mail files back. Each write builds a Properties of X-TELEMEDICINE headers, has
 * AttachmentBuilder write the payload file, and passes both to a new MessageCreator; reads use a
 * new MessageReader. The output directory and certificate manager are fixed at construction and
 * shared by all calls, while the validation profile can be changed later.
 */
package com.fenvonor.mail;

import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.create.MessageCreator;
import com.fenvonor.mail.create.MessageReader;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.mail.servicepart.SchemaValidator;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.PasswordProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.MessagingException;

/**
 * The service that can create or parse EMailmessages for the given
 * service part messages
 */
public class MailServiceImpl implements MailService {

	private final File outputDirectory;
	private final CertificateManager certificateStore;
	private Logger logger;
	private String validationProfile;

	public MailServiceImpl(CertificateManager certificateStore,
			String outputDirectory) {
		this.certificateStore = certificateStore;
		this.outputDirectory = new File(outputDirectory);
		this.logger = LoggerFactory.getInstance("DICOMMailToolkit");

		// Creates the directory and any missing parents.
		if (!this.outputDirectory.exists()) {
			this.outputDirectory.mkdirs();
		}
	}

	/**
	 * The header value is the contact type's string form; a message without one is rejected before
	 * any file is written.
	 */
	private static String getServicePartType(ServicePartBase message) {
		MessageType type = message.getContact();
		if (type != null) {
			return type.toString();
		}
		throw new IllegalArgumentException("Unknown service part type!");
	}

	@Override
	public File writeServicePart(MailSecurityConfig mailConfig,
			ServicePartBase message) throws Exception {
		List<MessageRef> messages = new CopyOnWriteArrayList<>();
		Properties headers = new Properties();
		headers.setProperty("X-TELEMEDICINE-SERVICEPART",
				getServicePartType(message));
		// The single message goes into a one-element list, with null as the second MessageRef
		// argument, so it can use the same writeMessage path as multipart mail.
		messages.add(new MessageRef(message, null));
		return writeMessage(mailConfig, messages, headers);
	}

	@Override
	public File writeMultipart(MailSecurityConfig mailConfig,
			List<MessageRef> messages) throws Exception {

		Properties headers = new Properties();
		headers.setProperty("X-TELEMEDICINE-SERVICEPART",
				"MULTIPART");
		// This sets enabled on the caller's config object, so the change remains after the call.
		mailConfig.setEnabled(true);
		return writeMessage(mailConfig, messages, headers);

	}

	private File writeMessage(MailSecurityConfig mailConfig,
			List<MessageRef> messages, Properties headers)
			throws IOException, MessagingException, Exception {
		MessageCreator messageCreator = new MessageCreator(mailConfig,
				outputDirectory, certificateStore);
		// Ids are applied before the service part file is written, so the written parts include
		// them.
		applyMessageSetIds(mailConfig, messages);
		return messageCreator.create(AttachmentBuilder.writeServicePartFile(
				outputDirectory, mailConfig, messages), headers);
	}

	/**
	 * Copies the system id and size of the configuration to the messages
	 * that have none yet, if the configuration defines both.
	 *
	 * @param mailConfig
	 * 		the mail configuration
	 * @param messages
	 * 		the message list
	 */
	private void applyMessageSetIds(MailSecurityConfig mailConfig,
			List<MessageRef> messages) {
		// Example: a system id "A" with a max size of 0 returns at once and leaves every message
		// untouched.
		if (!com.fenvonor.tools.lang.StringTool.isDefined(mailConfig
				.getSystemId()) || mailConfig.getMaxSize() == 0L) {
			return;
		}
		for (MessageRef message : messages) {
			final ServicePartBase servicePart = message.getMessage();
			// A message that already has a system id or a nonzero sent time is left as it is.
			if (com.fenvonor.tools.lang.StringTool.isDefined(servicePart
					.getSystemId())
					|| servicePart.getSentTime() != 0L) {
				continue;
			}
			servicePart.setSystemId(mailConfig.getSystemId());
			servicePart.setSentTime(mailConfig.getMaxSize());
		}
	}

	@Override
	public File writeSetPart(MailSecurityConfig mailConfig,
			TelemedicineSet set, MailAttachment payload) throws Exception {
		return new MessageCreator(mailConfig, outputDirectory,
				certificateStore).create(
				AttachmentBuilder.writeSingleAttachmentFile(outputDirectory,
						mailConfig, set, payload), buildSetHeaders(set));
	}

	private static Properties buildSetHeaders(TelemedicineSet set) {
		Properties headers = new Properties();
		headers.setProperty("X-TELEMEDICINE-SETID",
				set.getId());
		headers.setProperty("X-TELEMEDICINE-SETPART",
				Integer.toString(set.getPart()));
		// The total header appears only on the last part: part 3 of 3 gets SETPART 3 and SETTOTAL
		// 3, while part 1 of 3 gets only SETPART 1.
		if (set.getPart() == set.getTotal()) {
			headers.setProperty("X-TELEMEDICINE-SETTOTAL",
					Integer.toString(set.getTotal()));
		}
		return headers;
	}

	@Override
	public SignedMessage readMessage(File mailContent,
			PasswordProvider passwordProvider) throws Exception {
		// A new reader is built for each call from the logger, output directory, certificate
		// manager and the caller's password provider.
		MessageReader messageReader = new MessageReader(logger, outputDirectory,
				certificateStore, passwordProvider);
		return messageReader.read(mailContent);
	}

	@Override
	public final void setValidationProfile(String validationProfile) {
		this.validationProfile = validationProfile;
	}

	@Override
	public final boolean validate(ServicePartBase message) {
		try {
			// A validator is built for each call from the current profile; any exception,
			// including one from construction, is logged and reported as invalid.
			final SchemaValidator validator = new SchemaValidator(
					validationProfile, logger);
			return validator.validate2(message);
		} catch (Exception e) {
			logger.error("Validation failed.", e);
			return false;
		}
	}

}
