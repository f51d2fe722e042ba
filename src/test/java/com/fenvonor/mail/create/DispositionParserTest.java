/*
 * Checks how DispositionParser turns a multipart/report mail into a MessageContent. Each test
 * builds a mail around the given notification body, writes it to a temporary file and parses its
 * headers. It then compares the notification fields with the content's getters.
 */
package com.fenvonor.mail.create;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.message.MessageContent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Disposition notifications (multipart/report) received for sent mails.
 */
class DispositionParserTest
{
	@TempDir
	Path dir;

	/**
	 * Puts the notification text in the second part of a two-part report with boundary b1, after a
	 * plain text part, so the notification is not the first part of the mail.
	 */
	private MessageContent parse(String notification) throws Exception
	{
		String mail = "From: bob@example.org\r\n"
				+ "Content-Type: multipart/report; report-type=disposition-notification; boundary=\"b1\"\r\n\r\n"
				+ "--b1\r\nContent-Type: text/plain\r\n\r\nThe mail was displayed.\r\n"
				+ "--b1\r\nContent-Type: message/disposition-notification\r\n\r\n" + notification + "\r\n"
				+ "--b1--\r\n";
		File file = dir.resolve("report.eml").toFile();
		// US-ASCII is enough because every string in these tests is plain ASCII, and the CRLF line
		// ends follow the mail format.
		Files.write(file.toPath(), mail.getBytes(StandardCharsets.US_ASCII));
		return DispositionParser.parseDisposition(HeaderUtils.parseHeaders(file));
	}

	@Test
	void theNotificationFieldsAreReadFromThePartContent() throws Exception
	{
		MessageContent content = parse("Original-Message-ID: <m1@example.org>\r\n"
				+ "Disposition: automatic-action/MDN-sent-automatically; displayed/warning\r\n"
				+ "Warning: 4.1.1 x-telemedicine-studyid-missing-for-nondicom\r\n");
		// The original message id becomes the title and the Disposition value becomes the summary.
		// Each Warning value becomes one recipient entry.
		assertEquals("<m1@example.org>", content.getTitle());
		assertEquals("automatic-action/MDN-sent-automatically; displayed/warning", content.getSummary());
		assertArrayEquals(new String[] { "4.1.1 x-telemedicine-studyid-missing-for-nondicom" }, content.getRecipients());
		assertNull(content.getCopies());
		assertNull(content.getBlindCopies());
	}

	@Test
	void withoutDispositionTheStatusFieldsAreNotRead() throws Exception
	{
		MessageContent content = parse("Original-Message-ID: <m2@example.org>\r\n"
				+ "Failure: 2.4.1 gpg-decryption-failed\r\n");
		// A Failure field is present here but there is no Disposition, and the summary and blind
		// copies stay null.
		assertEquals("<m2@example.org>", content.getTitle());
		assertNull(content.getSummary());
		assertNull(content.getBlindCopies());
	}
}
