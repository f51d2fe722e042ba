/*
 * Checks that MessageReader.read picks its result type from the mail's Content-Type header. A
 * message/partial mail gives a LabeledMessage and a disposition report gives a MessageContent.
 * Plain text and a PGP-signed multipart throw a DispositionMessageException with failure status.
 * Each mail is written to a temporary file first, and a file that does not exist is refused with
 * IllegalArgumentException.
 */
package com.fenvonor.mail.create;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.message.LabeledMessage;
import com.fenvonor.mail.message.MessageContent;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reader chooses its way by the content type of the received mail.
 */
class MessageReaderTest
{
	@TempDir
	Path dir;

	/**
	 * Writes the raw mail to mail.eml in the temporary directory, then reads it with a reader
	 * built from a logger, the same directory and two null arguments.
	 */
	private SignedMessage read(String mail) throws Exception
	{
		File file = dir.resolve("mail.eml").toFile();
		Files.write(file.toPath(), mail.getBytes(StandardCharsets.US_ASCII));
		return new MessageReader(LoggerFactory.getInstance("test"), dir.toFile(), null, null).read(file);
	}

	@Test
	void partialMessagesAreOnlyLabeled() throws Exception
	{
		SignedMessage read = read("Subject: Partial Message 2 of 3\r\nMessage-ID: <p2@example.org>\r\n"
				+ "Content-Type: message/partial; number=2; total=3; id=ACME-MAIL1.7\r\n\r\nslice\r\n");
		// The partial parameters map as follows: id=ACME-MAIL1.7 gives the label, number=2 gives 2
		// pages and total=3 gives 3 copies. The subject header is kept as it is.
		LabeledMessage partial = assertInstanceOf(LabeledMessage.class, read);
		assertEquals("ACME-MAIL1.7", partial.getLabel());
		assertEquals(2, partial.getPages());
		assertEquals(3, partial.getCopies());
		assertEquals("Partial Message 2 of 3", partial.getSubject());
	}

	@Test
	void reportsBecomeMessageContents() throws Exception
	{
		// The report's only part carries its notification fields as part headers, followed by an
		// empty body.
		SignedMessage read = read("Content-Type: multipart/report; report-type=disposition-notification; boundary=\"b\"\r\n\r\n"
				+ "--b\r\nContent-Type: message/disposition-notification\r\nOriginal-Message-ID: <m@x>\r\nDisposition: displayed\r\n\r\n\r\n--b--\r\n");
		MessageContent content = assertInstanceOf(MessageContent.class, read);
		assertEquals("<m@x>", content.getTitle());
		assertEquals("displayed", content.getSummary());
	}

	@Test
	void unsecuredAndMissingMailsAreRefused() throws Exception
	{
		DispositionMessageException e = assertThrows(DispositionMessageException.class,
				() -> read("Content-Type: text/plain\r\n\r\nhello\r\n"));
		// The same failure text and status come back for both refused content types in this test.
		assertEquals("3.2.2.2 application-intern-mimetype-not-processed", e.getMessage());
		assertEquals(DispositionMessageException.STATUS_FAILURE, e.getStatus());

		// a PGP signature alone is no encryption
		e = assertThrows(DispositionMessageException.class,
				() -> read("Content-Type: multipart/signed; protocol=\"application/pgp-signature\"; boundary=\"b\"\r\n\r\n--b--\r\n"));
		assertEquals("3.2.2.2 application-intern-mimetype-not-processed", e.getMessage());

		// The file is never created, so the reader refuses it and puts its path in the message.
		File missing = dir.resolve("missing.eml").toFile();
		IllegalArgumentException notFound = assertThrows(IllegalArgumentException.class,
				() -> new MessageReader(LoggerFactory.getInstance("test"), dir.toFile(), null, null).read(missing));
		assertEquals("File not found! " + missing, notFound.getMessage());
	}
}
