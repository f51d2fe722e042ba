/*
 * Runs the whole S/MIME send path, then unwraps the result by hand with Bouncy Castle to prove
 * each layer. A fresh RSA key and self-signed certificate are stored in a JKS key store and loaded
 * through X509CertificateStore. The same key serves as signing key and as the only recipient
 * certificate. MessageBuilder writes a plain attachment mail and MessageCreator wraps it. The test
 * then opens the layers in order: the envelope with the private key, the signature against the
 * certificate, then zlib decompression, ending at the attachment.
 */
package com.fenvonor.mail.dispatch;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.encrypt.SmimeTypeChecker;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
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
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The S/MIME processor of the dispatch variant compresses, signs and encrypts with the current
 * Bouncy Castle calls.
 */
class SmimeDispatchTest
{
	/**
	 * Protects both the key store file and the private key entry.
	 */
	private static final char[] PASSWORD = "secret".toCharArray();

	@TempDir
	Path dir;

	@Test
	void smimeMailIsCompressedSignedAndEncrypted() throws Exception
	{
		// Registers the Bouncy Castle provider only if it is absent, because the decrypt and
		// verify steps below ask for provider BC by name.
		if (Security.getProvider("BC") == null)
		{
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		Date now = new Date();
		// The certificate is its own issuer. It is valid from 60000 ms (one minute) before now
		// until 86400000 ms (one day) after, so it is already valid when used.
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Name("CN=Site"), BigInteger.ONE, new Date(now.getTime() - 60000), new Date(now.getTime() + 86400000L),
				new X500Name("CN=Site"), keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		KeyStore keyStore = KeyStore.getInstance("JKS");
		// Loading with null gives an empty store, which the key entry is then added to.
		keyStore.load(null, null);
		keyStore.setKeyEntry("site", keys.getPrivate(), PASSWORD, new X509Certificate[] { cert });
		File keyStoreFile = dir.resolve("keys.jks").toFile();
		try (OutputStream out = new FileOutputStream(keyStoreFile))
		{
			keyStore.store(out, PASSWORD);
		}
		// The certificate store reads back the key store file just written, using the same
		// password, and the entry is found under alias site.
		X509CertificateStore x509 = new X509CertificateStore(dir.resolve("trusted").toString(), keyStoreFile.getPath(), PASSWORD);

		MailSecurityConfig config = new MailSecurityConfig();
		config.setSigningKey(x509.getStoredCertificate("site"), PASSWORD);
		config.addCertificate(x509.getStoredCertificate("site"));
		config.setSender(new InternetAddress("site@example.org"));
		config.addTo(new InternetAddress("site@example.org"));
		config.setSubject("report");

		File report = dir.resolve("report.txt").toFile();
		Files.writeString(report.toPath(), "no findings");
		// The attachment is first written into a plain mail file. createMessageFile then takes
		// that file and returns the secured mail file.
		File plain = MessageBuilder.buildAttachmentMessage(dir.toFile(), config, List.of(MessageBuilder.createAttachment(report, "<r@x>")));
		File mail = new MessageCreator(config, dir.toFile(), new CertificateManager(new PgpCertificateManager(), x509))
				.createMessageFile(plain, new Properties());

		MimeMessage message;
		try (InputStream in = Files.newInputStream(mail.toPath()))
		{
			message = new MimeMessage(Session.getInstance(new Properties()), in);
		}
		// The outer content type must be an S/MIME type and is also used as the assertion message.
		// The subject header stays readable outside the envelope.
		assertTrue(SmimeTypeChecker.isSmimeContentType(message.getContentType()), message.getContentType());
		assertEquals("report", message.getSubject());

		// The recipient entry is found by the certificate and decrypted with its private key,
		// which yields the signed part.
		RecipientInformation info = new SMIMEEnveloped(message).getRecipientInfos().get(new JceKeyTransRecipientId(cert));
		MimeBodyPart signedPart = SMIMEUtil.toMimeBodyPart(info.getContent(new JceKeyTransEnvelopedRecipient(keys.getPrivate()).setProvider("BC")));
		SMIMESigned signed = new SMIMESigned((MimeMultipart) signedPart.getContent());
		// Only the first signer is verified, because the mail was signed with the single site key.
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
		// The signed content is itself a compressed part. So compression came first, then signing,
		// with encryption outermost.
		MimeBodyPart inner = SMIMEUtil.toMimeBodyPart(new SMIMECompressed(signed.getContent()).getContent(new ZlibExpanderProvider()));
		MimeMultipart attachments = (MimeMultipart) inner.getContent();
		assertEquals("report.txt", attachments.getBodyPart(0).getFileName());
		// The file name and body both survive all three layers unchanged.
		assertEquals("no findings", new String(attachments.getBodyPart(0).getInputStream().readAllBytes()));
	}
}
