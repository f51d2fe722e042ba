/*
 * Runs MailServiceImpl round trips with one PGP identity that signs and is also the only
 * recipient, so the same service can write a mail and read it back. A new key ring, certificate
 * manager, service and security configuration are made before each test. The tests cover a service
 * part, a set part, a multipart of two service parts, and a reader that has only the public ring.
 */
package com.fenvonor.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.MessageAttachments;
import com.fenvonor.mail.message.OutgoingMessage;
import com.fenvonor.mail.message.ReceiptMessage;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.mail.servicepart.messages.KeyImport;
import com.fenvonor.mail.servicepart.messages.KeyLookup;
import com.fenvonor.mail.servicepart.messages.KeyRemoval;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.internet.InternetAddress;

import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mail service writes PGP signed and encrypted service part and set part mails and reads them
 * back.
 */
class MailServiceTest
{
	private static final char[] PASSWORD = "secret".toCharArray();

	@TempDir
	Path dir;

	private MailServiceImpl service;
	/**
	 * Kept so the last test can build a manager that has the public ring but no secret ring.
	 */
	private byte[] publicRing;
	private MailSecurityConfig config;
	private CertificateDataPGP site;

	@BeforeEach
	void keys() throws Exception
	{
		PGPKeyRingGenerator generator = PgpKeyRings.createKeyRingGenerator(null, "Site", "site@example.org", null, 1024, PASSWORD, 0);
		ByteArrayOutputStream publicKeys = new ByteArrayOutputStream();
		generator.generatePublicKeyRing().encode(publicKeys);
		publicRing = publicKeys.toByteArray();
		ByteArrayOutputStream secretKeys = new ByteArrayOutputStream();
		generator.generateSecretKeyRing().encode(secretKeys);
		PgpCertificateManager pgp = new PgpCertificateManager(new ByteArrayInputStream(publicKeys.toByteArray()),
				new ByteArrayInputStream(secretKeys.toByteArray()));
		site = pgp.findCertificateByName("Site", "site@example.org");
		CertificateManager certificates = new CertificateManager(pgp,
				new X509CertificateStore(dir.resolve("trusted").toString(), dir.resolve("keys.jks").toString(), PASSWORD));
		service = new MailServiceImpl(certificates, dir.resolve("out").toString());

		config = new MailSecurityConfig();
		config.setSigningKey(site, PASSWORD);
		// The signer is also the encryption recipient, so its own secret key decrypts what it
		// wrote.
		config.addCertificate(site);
		config.setSender(new InternetAddress("site@example.org"));
		config.addTo(new InternetAddress("site@example.org"));
		config.setSubject("service");
	}

	@Test
	void aServicePartMailIsWrittenAndReadBack() throws Exception
	{
		KeyRemoval removal = new KeyRemoval();
		removal.addGpgKeyId("0A1B2C3D");
		File mail = service.writeServicePart(config, removal);

		// The passphrase function returns the shared password for any key it is asked about.
		SignedMessage read = service.readMessage(mail, key -> PASSWORD);
		ReceiptMessage receipt = assertInstanceOf(ReceiptMessage.class, read);
		// the decryptor reports the verified signer
		assertFalse(receipt.isEncrypted());
		assertEquals(site.getId(), receipt.getCertificates().iterator().next().getId());
		assertEquals(List.of("0A1B2C3D"), ((KeyRemoval) receipt.getReceipt()).getGpgKeyIds());
		// validate accepts the removal that was read back but rejects an empty KeyImport.
		assertTrue(service.validate(receipt.getReceipt()));
		assertFalse(service.validate(new KeyImport()));
	}

	@Test
	void aSetPartMailIsWrittenAndReadBack() throws Exception
	{
		File image = dir.resolve("ct.dcm").toFile();
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		File mail = service.writeSetPart(config, new TelemedicineSet("SET-1", 1, 1), new MailAttachment(image, 1));

		OutgoingMessage read = assertInstanceOf(OutgoingMessage.class, service.readMessage(mail, key -> PASSWORD));
		assertEquals("SET-1", read.getCertificate().getId());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(read.getAttachments().get(0).getFile().toPath()));
	}
	@Test
	void multipartServicePartsGetTheSystemIdOfTheConfiguration() throws Exception
	{
		KeyRemoval own = new KeyRemoval();
		own.addGpgKeyId("0A1B2C3D");
		KeyRemoval stamped = new KeyRemoval();
		stamped.addGpgKeyId("4E5F6A7B");
		stamped.setSystemId("other");
		config.setSystemId("site-1");
		// setMaxSize supplies the 7 that the first item shows as its sent time.
		config.setMaxSize(7L);
		config.setReplyTo(new InternetAddress("notify@example.org"));

		// Each MessageRef pairs a service part with the name that comes back on its item, for
		// example <b@x> for the second.
		File mail = service.writeMultipart(config, List.of(
				new MessageRef(own, "<a@x>"),
				new MessageRef(stamped, "<b@x>")));
		// writing a multipart enables the disposition headers of the caller's configuration
		assertTrue(config.isEnabled());

		MessageAttachments read = assertInstanceOf(MessageAttachments.class,
				service.readMessage(mail, key -> PASSWORD));
		assertEquals(2, read.getItems().size());
		// a message without system id and sent time takes both from the configuration
		assertEquals("site-1", read.getItems().get(0).getMessage().getSystemId());
		assertEquals(7L, read.getItems().get(0).getMessage().getSentTime());
		// a message with its own system id keeps it; without a sent time no revision is written
		assertNull(read.getItems().get(1).getMessage().getSystemId());
		assertEquals("<b@x>", read.getItems().get(1).getName());
	}
	@Test
	void withoutTheSecretKeyDecryptionFails() throws Exception
	{
		KeyLookup lookup = new KeyLookup();
		lookup.addGpgKeyId("0A1B2C3D");
		File mail = service.writeServicePart(config, lookup);

		// An empty secret stream gives a manager with the public ring but no secret key.
		PgpCertificateManager publicOnly = new PgpCertificateManager(new ByteArrayInputStream(publicRing),
				new ByteArrayInputStream(new byte[0]));
		MailServiceImpl other = new MailServiceImpl(new CertificateManager(publicOnly,
				new X509CertificateStore(dir.resolve("trusted").toString(), dir.resolve("keys.jks").toString(), PASSWORD)),
				dir.resolve("other").toString());
		// The failure comes as a DispositionMessageException whose message is a status code and a
		// keyword, with status STATUS_FAILURE.
		DispositionMessageException e = assertThrows(DispositionMessageException.class, () -> other.readMessage(mail, key -> PASSWORD));
		assertEquals("2.4.1 gpg-decryption-failed", e.getMessage());
		assertEquals(DispositionMessageException.STATUS_FAILURE, e.getStatus());
	}
}
