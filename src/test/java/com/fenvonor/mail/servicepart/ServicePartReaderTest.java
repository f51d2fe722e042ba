/*
 * Round trips service parts through AttachmentBuilder.writeServicePartFile and ServicePartReader.
 * Two messages are written with their content ids and read back as a MailDraft: a key removal with
 * two key ids, a system id and a sent time, and a transfer request with a time-out of 0. The
 * multipart reader keeps order, ids and revision values. The single reader refuses a two-part file
 * with failure status. Given one part, it returns the reply-to and key id headers as subject and
 * body.
 */
package com.fenvonor.mail.servicepart;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.message.MailDraft;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.servicepart.messages.KeyRemoval;
import com.fenvonor.mail.servicepart.messages.TransferRequest;
import com.fenvonor.mail.servicepart.types.MessageRef;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Service parts carried in a mail file: the multipart form keeps the content ids and revision
 * headers, the single form takes exactly one part.
 */
class ServicePartReaderTest
{
	@TempDir
	Path dir;

	/**
	 * Builds the two messages in a fixed order. Only the removal gets a system id and sent time,
	 * so the request shows what is read back when they are unset.
	 */
	private static List<MessageRef> twoParts() throws Exception
	{
		KeyRemoval removal = new KeyRemoval();
		removal.addGpgKeyId("0A1B2C3D");
		removal.addGpgKeyId("4E5F6A7B");
		removal.setSystemId("site-7");
		removal.setSentTime(42L);
		TransferRequest request = new TransferRequest();
		request.setTestDataSetId("ds1");
		request.setErrorTimeOut(0);
		return List.of(new MessageRef(removal, "<part1@test>"), new MessageRef(request, "<part2@test>"));
	}

	/**
	 * Enables the config and sets a reply-to address and key id, the values that make the extra
	 * headers appear.
	 */
	private static MailSecurityConfig enabledConfig() throws Exception
	{
		MailSecurityConfig config = new MailSecurityConfig();
		config.setEnabled(true);
		config.setReplyTo(new InternetAddress("notify@example.org"));
		config.setInReplyTo("KEY-1");
		return config;
	}

	@Test
	void multipartServicePartsKeepIdsAndRevisions() throws Exception
	{
		File file = AttachmentBuilder.writeServicePartFile(dir.toFile(), enabledConfig(), twoParts());

		MailDraft draft = ServicePartReader.readMultipartServicePart(file);

		// Parts come back in written order, each named by its content id.
		assertEquals(2, draft.attachments.size());
		MessageRef first = draft.attachments.get(0);
		assertEquals("<part1@test>", first.getName());
		assertEquals(List.of("0A1B2C3D", "4E5F6A7B"), ((KeyRemoval) first.getMessage()).getGpgKeyIds());
		// the revision headers become system id and sent time again
		assertEquals("site-7", first.getMessage().getSystemId());
		assertEquals(42L, first.getMessage().getSentTime());
		TransferRequest second = (TransferRequest) draft.attachments.get(1).getMessage();
		assertEquals("ds1", second.getTestDataSetId());
		// a time-out of 0 is written as an empty element and read as 0
		assertEquals(0, second.getErrorTimeOut());
		// The request had no revision values set, so it reads back with a null system id and a
		// sent time of 0.
		assertNull(second.getSystemId());
		assertEquals(0L, second.getSentTime());
	}

	@Test
	void aSingleServicePartMailMustHoldOnePart() throws Exception
	{
		// A default config writes the same two parts without the extra headers.
		File file = AttachmentBuilder.writeServicePartFile(dir.toFile(), new MailSecurityConfig(), twoParts());

		DispositionMessageException e = assertThrows(DispositionMessageException.class,
				() -> ServicePartReader.readServicePartFile(file));
		assertEquals(DispositionMessageException.STATUS_FAILURE, e.getStatus());
		// The refusal has a fixed text and carries the failure status.
		assertEquals("5 servicepart-error", e.getMessage());

		// subList(0, 1) keeps only the key removal.
		File single = AttachmentBuilder.writeServicePartFile(dir.toFile(), enabledConfig(), twoParts().subList(0, 1));
		MailDraft draft = ServicePartReader.readServicePartFile(single);
		assertInstanceOf(KeyRemoval.class, draft.attachments.get(0).getMessage());
		// the enabled configuration writes the disposition address and key id headers
		assertEquals("notify@example.org", draft.subject);
		assertEquals("KEY-1", draft.body);
		// The multipart reader also accepts the one-part file and keeps its content id.
		MailDraft multi = ServicePartReader.readMultipartServicePart(single);
		assertEquals("<part1@test>", multi.attachments.get(0).getName());
	}
}
