/*
 * Tests AttachmentRestorer.restore on hand-made received mails. Each plain mail is built with
 * AttachmentBuilder or written directly, then parsed and set as the parent of a small outer mail
 * that carries the chosen set headers. Restoring either returns an OutgoingMessage whose
 * attachments are checked, or throws a DispositionMessageException. Its message gives the status
 * code and keyword, and its status tells failure from error.
 */
package com.fenvonor.mail.create;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.OutgoingMessage;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules applied when the attachments of a received mail are restored.
 */
class AttachmentRestorerTest
{
	@TempDir
	Path dir;

	private File file(String name, byte[] data) throws Exception
	{
		File file = dir.resolve(name).toFile();
		Files.write(file.toPath(), data);
		return file;
	}

	private static byte[] dicom()
	{
		// 400 bytes: a 128-byte zero preamble, DICM at offsets 128 to 131, and 268 bytes of 7 as
		// data.
		byte[] data = new byte[400];
		Arrays.fill(data, (byte) 7);
		Arrays.fill(data, 0, 128, (byte) 0);
		System.arraycopy("DICM".getBytes(StandardCharsets.US_ASCII), 0, data, 128, 4);
		return data;
	}

	/**
	 * The outer mail with the given set headers whose parent is the stored plain mail.
	 */
	private SecureFileMessage received(File plain, String setHeaders) throws Exception
	{
		// Header lines end in CRLF and a blank line ends the headers, so setHeaders must be empty
		// or whole CRLF-terminated lines.
		File outer = file("outer.eml", ("From: a@example.org\r\n" + setHeaders + "Subject: x\r\n\r\nbody\r\n")
				.getBytes(StandardCharsets.US_ASCII));
		SecureFileMessage message = HeaderUtils.parseHeaders(outer);
		// The parent stands where the decrypted inner mail stands in the transfer test.
		message.setParent(HeaderUtils.parseHeaders(plain));
		return message;
	}

	private OutgoingMessage restore(SecureFileMessage message) throws Exception
	{
		// createDirectories does not fail on an existing folder, so calling restore twice in one
		// test reuses it.
		File restoreDir = Files.createDirectories(dir.resolve("restored")).toFile();
		return new AttachmentRestorer(LoggerFactory.getInstance("test"), restoreDir).restore(message);
	}

	@Test
	void aStudyIdIsOnlyAllowedForNonDicomAttachments() throws Exception
	{
		MailAttachment report = new MailAttachment(file("report.txt", "findings".getBytes(StandardCharsets.US_ASCII)), 0);
		// On a text file this display name comes back unchanged. The same name on the DICOM file
		// below is refused.
		report.setDisplayName("STUDY-1");
		File plain = AttachmentBuilder.writeSingleAttachmentFile(dir.toFile(), new MailSecurityConfig(), new TelemedicineSet("S", 1, 1), report);
		OutgoingMessage restored = restore(received(plain, ""));
		MailAttachment attachment = restored.getAttachments().get(0);
		assertEquals("STUDY-1", attachment.getDisplayName());
		// Kind 0, as given to the MailAttachment constructor.
		assertEquals(0, attachment.getKind());
		assertEquals("findings", Files.readString(attachment.getFile().toPath()));

		MailAttachment image = new MailAttachment(file("image.dcm", dicom()), 0);
		image.setDisplayName("STUDY-1");
		File dicomPlain = AttachmentBuilder.writeSingleAttachmentFile(dir.toFile(), new MailSecurityConfig(), new TelemedicineSet("S", 1, 1), image);
		DispositionMessageException e = assertThrows(DispositionMessageException.class, () -> restore(received(dicomPlain, "")));
		assertEquals("4.1.2 x-telemedicine-studyid-not-allowed-for-dicom", e.getMessage());
		assertEquals(DispositionMessageException.STATUS_FAILURE, e.getStatus());
	}

	@Test
	void resultAttachmentsCarryTheirResultHeaders() throws Exception
	{
		// Kind 2, which the restorer is expected to return as protected.
		MailAttachment result = new MailAttachment(file("result.pdf", "%PDF-1.4".getBytes(StandardCharsets.US_ASCII)), 2);
		result.setDisplayName("STUDY-2");
		// Seven distinct values are set through these setters, and the assertion below expects
		// each back from the getter of the same name, in this order.
		result.setMimeType("20261215");
		result.setDisposition("CT thorax");
		result.setChecksum("19500101");
		result.setLocation("Doe^John");
		result.setHash("Dr. Who");
		result.setSource("FINAL");
		result.setTarget("PDF");
		File plain = AttachmentBuilder.writeSingleAttachmentFile(dir.toFile(), new MailSecurityConfig(), new TelemedicineSet("S", 1, 1), result);

		MailAttachment read = restore(received(plain, "")).getAttachments().get(0);
		assertEquals(2, read.getKind());
		assertTrue(read.isProtected());
		assertEquals(List.of("20261215", "CT thorax", "19500101", "Doe^John", "Dr. Who", "FINAL", "PDF"),
				List.of(read.getMimeType(), read.getDisposition(), read.getChecksum(), read.getLocation(),
						read.getHash(), read.getSource(), read.getTarget()));
	}

	@Test
	void setHeadersOutsideMustBeRepeatedInside() throws Exception
	{
		File image = file("image.dcm", dicom());
		// A plain mail without set headers, used for both restores below.
		File plain = AttachmentBuilder.writeAttachmentsFile(dir.toFile(), new MailSecurityConfig(),
				List.of(AttachmentBuilder.createAttachment(image, "<i@x>")));

		// no set headers on either level
		assertNull(restore(received(plain, "")).getCertificate().getId());
		// set headers only outside
		DispositionMessageException e = assertThrows(DispositionMessageException.class,
				() -> restore(received(plain, "X-TELEMEDICINE-SETID: S1\r\nX-TELEMEDICINE-SETPART: 1\r\n")));
		// The outer set id has no copy inside, so restoring fails with this code.
		assertEquals("4.2.2.2.1 x-telemedicine-set-tag-intern-id-missing", e.getMessage());
	}

	@Test
	void twoPartsWithTheSameFileNameKeepBothContents() throws Exception
	{
		// Two files with the same name in different folders. Both are expected back with their own
		// content, in the order given.
		File first = Files.createDirectories(dir.resolve("a")).resolve("report.txt").toFile();
		Files.writeString(first.toPath(), "first");
		File second = Files.createDirectories(dir.resolve("b")).resolve("report.txt").toFile();
		Files.writeString(second.toPath(), "second");
		File plain = AttachmentBuilder.writeAttachmentsFile(dir.toFile(), new MailSecurityConfig(),
				List.of(AttachmentBuilder.createAttachment(first, "<a@x>"), AttachmentBuilder.createAttachment(second, "<b@x>")));

		List<MailAttachment> restored = restore(received(plain, "")).getAttachments();
		assertEquals(2, restored.size());
		assertEquals("first", Files.readString(restored.get(0).getFile().toPath()));
		assertEquals("second", Files.readString(restored.get(1).getFile().toPath()));
	}

	@Test
	void onlyMixedOrSignedMailsAreRestored() throws Exception
	{
		// A text/plain mail. Unlike the other refusals, this one is reported with STATUS_ERROR.
		File plain = file("plain.eml", "Content-Type: text/plain\r\n\r\nhello\r\n".getBytes(StandardCharsets.US_ASCII));
		DispositionMessageException e = assertThrows(DispositionMessageException.class, () -> restore(received(plain, "")));
		assertEquals("3.2.2.2 application-intern-mimetype-not-processed", e.getMessage());
		assertEquals(DispositionMessageException.STATUS_ERROR, e.getStatus());
	}
}
