/*
 * Builds a minimal in-memory message and parses it. The test checks that a
 * Disposition-Notification-To header with an extension after a semicolon still yields the bare
 * sender as the receipt address.
 */
package com.fenvonor.dicommail.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fenvonor.dicommail.data.MailMessageData;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a received message: the address a read receipt goes to comes from the
 * Disposition-Notification-To header.
 */
class MailMessageParserTest {

	@TempDir
	Path dir;

	@Test
	void theReceiptAddressIsTakenBeforeTheOptionalExtensions() throws Exception {
		final MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setFrom(new InternetAddress("sender@example.org"));
		message.setSubject("Study");
		message.setText("body");
		message.setHeader("Message-ID", "<1@example.org>");
		// The address is followed by a parameter after a semicolon; the parser must stop there,
		// since the whole value is not a valid address.
		message.setHeader("Disposition-Notification-To", "sender@example.org; x-option=1");
		// The test itself never creates this file; only its path is handed to the parser.
		final File file = dir.resolve("message.eml").toFile();

		final MailMessageData data = MailMessageParser.parseMessage(message, file);

		assertNotNull(data.getPrimaryAddress());
		assertEquals("sender@example.org", data.getPrimaryAddress().getAddress());
	}
}
