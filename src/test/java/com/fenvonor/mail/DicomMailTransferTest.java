/*
 * Runs the DICOM mail path end to end against an in-process GreenMail server, started on dynamic
 * ports before each test and stopped after it. The S/MIME test builds a plain attachments mail and
 * has MessageCreator secure it. It sends the mail with MailSender and expects as many mails as
 * MessageSplitter.splitFile yields. It then fetches them over both IMAP and POP3, joins them by
 * part number, checks the outer headers, opens the S/MIME layers with Bouncy Castle directly and
 * restores the DICOM files. The PGP test sends one set part over POP3 and reads it back through
 * MailServiceImpl. The fetch, join, key and file helpers serve both tests.
 */
package com.fenvonor.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.create.AttachmentRestorer;
import com.fenvonor.mail.create.MessageCreator;
import com.fenvonor.mail.io.MailConfig;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.mail.io.MailStoreHelper;
import com.fenvonor.mail.io.split.MessageSplitter;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.OutgoingMessage;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.secure.SmimeContentDetector;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMECompressed;
import org.bouncycastle.mail.smime.SMIMEEnveloped;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.SMIMEUtil;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: a DICOM e-mail is built, signed and encrypted, split into partial messages, sent over SMTP,
 * fetched over IMAP and POP3 from a GreenMail server on loopback, joined and read back.
 */
class DicomMailTransferTest
{
	/**
	 * One password for the JKS key store, the X.509 signing key and the PGP secret key rings made
	 * in the tests.
	 */
	private static final char[] PASSWORD = "secret".toCharArray();

	@TempDir
	Path dir;

	private GreenMail server;

	private final Logger logger = LoggerFactory.getInstance("DicomMailTransferTest");

	@BeforeAll
	static void provider()
	{
		// GreenMail brings the Jakarta Mail 2 implementation, whose javamail.providers file would
		// also claim "pop3"; the javax.mail store is named explicitly.
		System.setProperty("mail.pop3.class", "com.sun.mail.pop3.POP3Store");
		// Registers Bouncy Castle under the name BC, which the certificate converter, recipient
		// and verifier below ask for by name. The check skips this when it is already registered
		// in the JVM.
		if (Security.getProvider("BC") == null)
		{
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	@BeforeEach
	void startServer()
	{
		// dynamicPort picks free ports for all three protocols. smtpConfig and storeConfig read
		// them back from the server, so nothing depends on fixed port numbers.
		server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		server.start();
		// The only mailbox. Its login matches the user name and password that TestMailConfig
		// returns.
		server.setUser("bob@example.org", "bob", "bobpw");
	}

	@AfterEach
	void stopServer()
	{
		// Each test gets a new server, so mails from one test never show up in another's mailbox.
		server.stop();
	}

	@Test
	void smimeDicomMailTravelsInPartsAndIsReadBack() throws Exception
	{
		// keys the test makes: alice signs, bob receives
		KeyPair aliceKeys = rsaKeys();
		KeyPair bobKeys = rsaKeys();
		X509Certificate aliceCert = selfSigned("CN=Alice", aliceKeys);
		X509Certificate bobCert = selfSigned("CN=Bob", bobKeys);
		// The signer's private key and certificate and the recipient's certificate go into a JKS
		// file, which X509CertificateStore then loads with the same password.
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(null, null);
		keyStore.setKeyEntry("alice", aliceKeys.getPrivate(), PASSWORD, new X509Certificate[] { aliceCert });
		keyStore.setCertificateEntry("bob", bobCert);
		File keyStoreFile = dir.resolve("keys.jks").toFile();
		try (OutputStream out = new FileOutputStream(keyStoreFile))
		{
			keyStore.store(out, PASSWORD);
		}
		// getStoredCertificate later finds the two entries by the aliases used above.
		X509CertificateStore x509 = new X509CertificateStore(dir.resolve("trusted").toString(), keyStoreFile.getPath(), PASSWORD);
		CertificateManager certificates = new CertificateManager(new PgpCertificateManager(), x509);

		MailSecurityConfig config = new MailSecurityConfig();
		// Signs with the signer's stored key and encrypts for the recipient's certificate. The
		// recipient's private key stays outside the key store and is used only in openSmime.
		config.setSigningKey(x509.getStoredCertificate("alice"), PASSWORD);
		config.addCertificate(x509.getStoredCertificate("bob"));
		config.setSender(new InternetAddress("alice@example.org"));
		config.addTo(new InternetAddress("bob@example.org"));
		config.setSubject("DICOM study");

		// two DICOM files, together larger than one partial message
		File work = Files.createDirectories(dir.resolve("work")).toFile();
		// 60000 and 45000 data bytes plus a 132-byte header each make 105264 bytes, well above the
		// 40000 given to splitFile. Different seeds give the two files different contents.
		File image1 = dicomFile(work, "image1.dcm", 60000, 1);
		File image2 = dicomFile(work, "image2.dcm", 45000, 2);
		List<AttachmentBuilder.Attachment> attachments = List.of(
				AttachmentBuilder.createAttachment(image1, "<image1@example.org>"),
				AttachmentBuilder.createAttachment(image2, "<image2@example.org>"));
		File plain = AttachmentBuilder.writeAttachmentsFile(work, config, attachments);
		// The empty Properties adds no extra outer headers, unlike the set headers passed in the
		// PGP test.
		File secured = new MessageCreator(config, work, certificates).create(plain, new Properties());

		MailSender sender = new MailSender(smtpConfig(), work.getPath(), logger);
		// setTimeout gets the same 40000 that splitFile is given below. The received mail count is
		// then expected to equal splitFile's part count.
		sender.setTimeout(40000);
		String messageId = sender.sendFileAndGetId(secured);
		// splitFile writes to a separate count directory only to learn how many mails to expect,
		// and those files are not sent.
		int parts = MessageSplitter.splitFile(secured, new File(dir.toFile(), "count"), 40000).size();
		assertTrue(parts > 1, "the mail must be split, parts = " + parts);
		// Waits up to 10 seconds for that many mails, so the fetch below does not see only some of
		// the parts.
		assertTrue(server.waitForIncomingEmail(10000, parts));

		// fetch over IMAP and POP3; both give the same partial messages
		List<File> imapParts = fetch(storeConfig(true), "imap");
		// The POP3 fetch still finds every mail because the IMAP fetch closes its folder without
		// expunging.
		List<File> pop3Parts = fetch(storeConfig(false), "pop3");
		assertEquals(parts, imapParts.size());
		assertEquals(parts, pop3Parts.size());

		// Both joins must give the same bytes, so neither store changed the parts differently.
		File joined = join(imapParts, dir.resolve("joined.eml").toFile());
		assertArrayEquals(Files.readAllBytes(join(pop3Parts, dir.resolve("joined2.eml").toFile()).toPath()),
				Files.readAllBytes(joined.toPath()));

		// getKeyId carries the joined mail's content type here, which the detector must accept as
		// secure content.
		SecureFileMessage received = HeaderUtils.parseHeaders(joined);
		assertTrue(SmimeContentDetector.isSecureContentType(received.getKeyId()), received.getKeyId());
		// The Message-ID returned by the sender must be back on the joined mail.
		assertEquals(messageId, received.getMessageId());
		assertEquals("DICOM study", received.getSubject());
		assertEquals("alice@example.org", received.getSender().getAddress());

		// bob decrypts, checks alice's signature and expands the content
		MimeBodyPart inner = openSmime(joined, bobCert, bobKeys, aliceCert);
		// Written to a file because HeaderUtils.parseHeaders reads mails from files.
		File innerFile = dir.resolve("inner.eml").toFile();
		try (OutputStream out = new FileOutputStream(innerFile))
		{
			inner.writeTo(out);
		}
		// The inner mail becomes the parent of the received message, and AttachmentRestorer takes
		// the attachments from it.
		received.setParent(HeaderUtils.parseHeaders(innerFile));
		File restoreDir = Files.createDirectories(dir.resolve("restored")).toFile();
		OutgoingMessage restored = new AttachmentRestorer(logger, restoreDir).restore(received);

		List<MailAttachment> files = restored.getAttachments();
		assertEquals(2, files.size());
		assertEquals("image1.dcm", files.get(0).getName());
		// The id given to createAttachment comes back through getContentType.
		assertEquals("<image1@example.org>", files.get(0).getContentType());
		assertTrue(files.get(0).isPlain());
		// Equal bytes show the data survived signing, compression, encryption, splitting and
		// joining, and that the attachments keep their order.
		assertArrayEquals(Files.readAllBytes(image1.toPath()), Files.readAllBytes(files.get(0).getFile().toPath()));
		assertArrayEquals(Files.readAllBytes(image2.toPath()), Files.readAllBytes(files.get(1).getFile().toPath()));
	}

	@Test
	void pgpDicomSetPartTravelsOverPop3AndIsReadBack() throws Exception
	{
		// keys the test makes with the project's key generator: alice signs, bob receives
		PGPKeyRingGenerator alice = PgpKeyRings.createKeyRingGenerator(logger, "Alice", "alice@example.org", null, 1024, PASSWORD, 0);
		PGPKeyRingGenerator bob = PgpKeyRings.createKeyRingGenerator(logger, "Bob", "bob@example.org", null, 1024, PASSWORD, 0);
		// The recipient's secret ring is made once and kept, because the receiving service below
		// needs exactly this key to decrypt.
		PGPSecretKeyRing bobSecret = bob.generateSecretKeyRing();
		ByteArrayOutputStream publicKeys = new ByteArrayOutputStream();
		alice.generatePublicKeyRing().encode(publicKeys);
		// Both public rings go into one stream, so the manager can find either user's certificate
		// by name.
		bob.generatePublicKeyRing().encode(publicKeys);
		ByteArrayOutputStream secretKeys = new ByteArrayOutputStream();
		alice.generateSecretKeyRing().encode(secretKeys);
		// Sending side: all public keys, but only the signer's secret key.
		PgpCertificateManager pgp = new PgpCertificateManager(new ByteArrayInputStream(publicKeys.toByteArray()),
				new ByteArrayInputStream(secretKeys.toByteArray()));
		CertificateDataPGP aliceCert = pgp.findCertificateByName("Alice", "alice@example.org");
		CertificateDataPGP bobCert = pgp.findCertificateByName("Bob", "bob@example.org");
		CertificateManager certificates = new CertificateManager(pgp,
				new X509CertificateStore(dir.resolve("trusted").toString(), dir.resolve("keys.jks").toString(), PASSWORD));

		MailSecurityConfig config = new MailSecurityConfig();
		config.setSigningKey(aliceCert, PASSWORD);
		config.addCertificate(bobCert);
		config.setSender(new InternetAddress("alice@example.org"));
		config.addTo(new InternetAddress("bob@example.org"));
		config.setSubject("DICOM set part");

		// part 2 of 2 of a set; the set headers go inside and outside the encryption
		File work = Files.createDirectories(dir.resolve("work")).toFile();
		File image = dicomFile(work, "ct.dcm", 20000, 3);
		// Set id SET-7 with 2 and 2. The same three values go into the outer headers below.
		TelemedicineSet set = new TelemedicineSet("SET-7", 2, 2);
		File plain = AttachmentBuilder.writeSingleAttachmentFile(work, config, set, new MailAttachment(image, 1));
		// These headers are added outside the encryption, in addition to the set written into the
		// plain mail.
		Properties headers = new Properties();
		headers.setProperty("X-TELEMEDICINE-SETID", "SET-7");
		headers.setProperty("X-TELEMEDICINE-SETPART", "2");
		headers.setProperty("X-TELEMEDICINE-SETTOTAL", "2");
		File secured = new MessageCreator(config, work, certificates).create(plain, headers);

		String messageId = new MailSender(smtpConfig(), work.getPath(), logger).sendFileAndGetId(secured);
		// This mail is expected to arrive whole, so exactly one mail is awaited and fetched.
		assertTrue(server.waitForIncomingEmail(10000, 1));
		List<File> fetched = fetch(storeConfig(false), "pop3");
		assertEquals(1, fetched.size());

		SecureFileMessage received = HeaderUtils.parseHeaders(fetched.get(0));
		// The outer content type is PGP/MIME: multipart/encrypted with an
		// application/pgp-encrypted part.
		assertTrue(received.getKeyId().startsWith("multipart/encrypted"), received.getKeyId());
		assertTrue(received.getKeyId().contains("application/pgp-encrypted"), received.getKeyId());
		assertEquals(messageId, received.getMessageId());
		// getLabelText, getLength and getMode give back the outer set headers set above: the id
		// and the two values of 2.
		assertEquals("SET-7", received.getLabelText());
		assertEquals(2, received.getLength());
		assertEquals(2, received.getMode());

		// bob's mail service decrypts with his key, checks alice's signature and restores the set part
		ByteArrayOutputStream bobSecretKeys = new ByteArrayOutputStream();
		bobSecret.encode(bobSecretKeys);
		// Receiving side: the same public rings with only the recipient's secret ring, so
		// decryption can only use the recipient's key.
		PgpCertificateManager bobPgp = new PgpCertificateManager(new ByteArrayInputStream(publicKeys.toByteArray()),
				new ByteArrayInputStream(bobSecretKeys.toByteArray()));
		MailServiceImpl bobService = new MailServiceImpl(new CertificateManager(bobPgp,
				new X509CertificateStore(dir.resolve("trusted").toString(), dir.resolve("keys.jks").toString(), PASSWORD)),
				dir.resolve("bob").toString());
		// readMessage is expected to return an OutgoingMessage for a set part. The lambda returns
		// the shared password for any key it is asked about.
		OutgoingMessage restored = assertInstanceOf(OutgoingMessage.class, bobService.readMessage(fetched.get(0), key -> PASSWORD));
		// The first certificate of the restored message is the verified signer's.
		assertEquals(aliceCert.getId(), restored.getCertificates().iterator().next().getId());
		assertEquals("DICOM set part", restored.getSubject());
		// The restored set is expected to equal one built from the id and a single 2.
		assertEquals(new TelemedicineSet("SET-7", 2), restored.getCertificate());
		assertEquals(1, restored.getAttachments().size());
		assertArrayEquals(Files.readAllBytes(image.toPath()),
				Files.readAllBytes(restored.getAttachments().get(0).getFile().toPath()));
	}

	/**
	 * Copies each message of the folder that openFolder returns into a file named by protocol and
	 * index, so the IMAP and POP3 copies do not overwrite each other. The store is closed even if
	 * reading fails.
	 */
	private List<File> fetch(MailConfig config, String name) throws Exception
	{
		List<File> result = new ArrayList<>();
		Store store = MailStoreHelper.connectStore(config);
		try
		{
			Folder folder = MailStoreHelper.openFolder(store, null, false);
			Message[] messages = folder.getMessages();
			for (int i = 0; i < messages.length; i++)
			{
				File file = dir.resolve(name + i + ".eml").toFile();
				try (OutputStream out = new FileOutputStream(file))
				{
					messages[i].writeTo(out);
				}
				result.add(file);
			}
			// close(false) does not expunge, so the messages stay on the server for a fetch over
			// the other protocol.
			folder.close(false);
		}
		finally
		{
			store.close();
		}
		return result;
	}

	/**
	 * Orders the partial messages by their number and appends their contents as the dicom mail
	 * service does.
	 */
	private static File join(List<File> partFiles, File joined) throws Exception
	{
		List<SecureFileMessage> parts = new ArrayList<>();
		for (File file : partFiles)
		{
			SecureFileMessage part = HeaderUtils.parseHeaders(file);
			// Each file must be a message/partial mail, and getFlags must equal the number of
			// files given.
			assertTrue(part.getKeyId().startsWith("message/partial"), part.getKeyId());
			assertEquals(partFiles.size(), part.getFlags());
			parts.add(part);
		}
		// Stores may return parts in any order. Sorting by getKeyLength puts them in number order,
		// and the check below requires exactly 1 to n with no gap or duplicate.
		parts.sort(Comparator.comparingInt(SecureFileMessage::getKeyLength));
		for (int i = 0; i < parts.size(); i++)
		{
			assertEquals(i + 1, parts.get(i).getKeyLength());
			// All parts must share the first part's getFingerprint value, so a part of another
			// mail fails here.
			assertEquals(parts.get(0).getFingerprint(), parts.get(i).getFingerprint());
			// The flag is true only for the last part, for example at i = 2 with three parts.
			MessageSplitter.appendContent(parts.get(i).getFile(), joined, i == parts.size() - 1);
		}
		return joined;
	}

	/**
	 * Removes the S/MIME layers from the outside in: envelope, then signature, then compression.
	 */
	private static MimeBodyPart openSmime(File file, X509Certificate recipient, KeyPair recipientKeys, X509Certificate signer) throws Exception
	{
		MimeMessage message;
		try (var in = Files.newInputStream(file.toPath()))
		{
			message = new MimeMessage(Session.getInstance(new Properties()), in);
		}
		SMIMEEnveloped enveloped = new SMIMEEnveloped(message);
		// Picks the recipient entry that matches the recipient certificate.
		RecipientInformation info = enveloped.getRecipientInfos().get(new JceKeyTransRecipientId(recipient));
		MimeBodyPart signedPart = SMIMEUtil.toMimeBodyPart(
				info.getContent(new JceKeyTransEnvelopedRecipient(recipientKeys.getPrivate()).setProvider("BC")));
		SMIMESigned signed = new SMIMESigned((MimeMultipart) signedPart.getContent());
		// Only the first signer is checked, against the given signer certificate.
		SignerInformation signerInfo = signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signerInfo.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(signer)));
		SMIMECompressed compressed = new SMIMECompressed(signed.getContent());
		// The zlib-expanded content is the inner MIME part that AttachmentRestorer reads after
		// decryption.
		return SMIMEUtil.toMimeBodyPart(compressed.getContent(new ZlibExpanderProvider()));
	}

	private static KeyPair rsaKeys() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/**
	 * Issuer and subject are the same name, and the serial is the current time in milliseconds.
	 * The certificate is valid from one minute before now to one day after.
	 */
	private static X509Certificate selfSigned(String name, KeyPair keys) throws Exception
	{
		Date now = new Date();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(name), BigInteger.valueOf(now.getTime()),
				new Date(now.getTime() - 60000), new Date(now.getTime() + 86400000L), new X500Name(name), keys.getPublic());
		return new JcaX509CertificateConverter().setProvider("BC")
				.getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}

	/**
	 * A DICOM part 10 file: preamble, DICM prefix and the given number of data bytes.
	 */
	private static File dicomFile(File dir, String name, int size, long seed) throws Exception
	{
		// For size 60000 the array has 60132 bytes: 128 preamble bytes, 4 prefix bytes, then the
		// data.
		byte[] data = new byte[132 + size];
		// The seed makes the content repeatable. The random bytes in the first 132 positions are
		// then overwritten by the zero preamble and the prefix.
		new Random(seed).nextBytes(data);
		Arrays.fill(data, 0, 128, (byte) 0);
		data[128] = 'D';
		data[129] = 'I';
		data[130] = 'C';
		data[131] = 'M';
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file;
	}

	private MailConfig smtpConfig()
	{
		// The connection pool takes the server from getFromAddress and the port from getRetryCount.
		return new TestMailConfig("127.0.0.1", server.getSmtp().getPort(), false, "127.0.0.1", server.getSmtp().getPort());
	}

	/**
	 * Both store protocols use the same host and login, and only the port and the imap flag
	 * differ. The SMTP fields are null and -1 because stores do not send.
	 */
	private MailConfig storeConfig(boolean imap)
	{
		int port = imap ? server.getImap().getPort() : server.getPop3().getPort();
		return new TestMailConfig("127.0.0.1", port, imap, null, -1);
	}

	/**
	 * A fixed MailConfig with no authentication, TLS or SSL, 10000 for both timeouts, and the
	 * login set on the server.
	 */
	private static final class TestMailConfig implements MailConfig
	{
		private final String host;
		private final int port;
		private final boolean imap;
		private final String smtpHost;
		private final int smtpPort;

		TestMailConfig(String host, int port, boolean imap, String smtpHost, int smtpPort)
		{
			this.host = host;
			this.port = port;
			this.imap = imap;
			this.smtpHost = smtpHost;
			this.smtpPort = smtpPort;
		}

		public String getDisplayName() { return null; }
		public String getMailAddress() { return null; }
		public String getFromAddress() { return smtpHost; }
		public int getRetryCount() { return smtpPort; }
		public boolean isAuthRequired() { return false; }
		public boolean isStartTls() { return false; }
		public boolean isDebug() { return false; }
		public boolean isTrustAll() { return false; }
		public int getMaxRecipients() { return 50; }
		public int getMaxAttachmentSize() { return 0; }
		public int getPoolSize() { return 1; }
		public int getBatchSize() { return 1; }
		public String getUsername() { return "bob"; }
		public String getPassword() { return "bobpw"; }
		public String getHost() { return host; }
		public int getPort() { return port; }
		public boolean isPop3s() { return false; }
		public boolean isImap() { return imap; }
		public boolean isImaps() { return false; }
		public int getConnectionTimeout() { return 10000; }
		public int getTimeout() { return 10000; }
	}
}
