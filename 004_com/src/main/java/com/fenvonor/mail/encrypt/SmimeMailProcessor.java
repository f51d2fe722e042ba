/*
 * Turns a MIME entity stored in a file into an S/MIME mail file in three nested steps: compress,
 * sign, then encrypt. process parses the source as a MimeBodyPart and passes each step's body part
 * to the next. createSmimeMessage then copies the enveloped result into a new message, applies the
 * shared headers and saves it under the source name plus ".enc". Because of this order, a
 * recipient decrypts first, then verifies the signature, then decompresses. Signing and encryption
 * both use the X.509 store from certManager and the provider named "BC".
 */
package com.fenvonor.mail.encrypt;

import com.fenvonor.mail.VisusMimeMessage;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.mail.smime.SMIMECompressedGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import org.bouncycastle.operator.OperatorCreationException;

public class SmimeMailProcessor extends AbstractMailProcessor {


	public SmimeMailProcessor(Logger logger, File outputDir, CertificateManager certManager) {
		super(logger, outputDir, certManager);
	}


	@Override
	@SuppressWarnings("resource")
	public File process(File source, MailSecurityConfig mailContext, Properties headers) throws Exception {
		MimeBodyPart compressedPart;
		MimeBodyPart signedPart;
		MimeBodyPart encryptedPart;
		File result;
		// The stream stays open through all four steps, because the body part parsed from it reads
		// its content from this stream; it is closed only in finally.
		SharedFileInputStream in = null;
		try {
			in = new SharedFileInputStream(source, BUFFER_SIZE);
			MimeBodyPart orgPart = new MimeBodyPart(in);
			final long t1 = System.currentTimeMillis();
			// Each pair of timestamps brackets one step. They are always taken, but the durations
			// are logged only when debug output is on.
			compressedPart = compress(orgPart);
			final long t2 = System.currentTimeMillis();
			signedPart = sign(compressedPart, mailContext);
			final long t3 = System.currentTimeMillis();
			encryptedPart = encrypt(signedPart, mailContext);
			final long t4 = System.currentTimeMillis();
			result = createSmimeMessage(encryptedPart, mailContext, headers, source);
			if (logger.debugIsEnabled()) {
				long t5 = System.currentTimeMillis();
				logger.debug("getCompressedSMIME: duration (ms) = " + (t2-t1));
				logger.debug("signSMIME: duration (ms) = " + (t3-t2));
				logger.debug("encryptSMIME: duration (ms) = " + (t4-t3));
				logger.debug("createSMIMEessage: duration (ms) = " + (t5-t4));
			}
		}
		finally {
			FileCopy.closeQuietly(in);
		}
		return result;
	}


	/**
	 * MimeBodyPart in ein SMIMECompressedGenerator-Objekt legen, um den Inhalt
	 * mit dem im OID-Code angegebenen Algorithmus komprimiert
	 * zurueckgeben zu lassen. Hier wird der der Inhalt dieses Parts komprimiert.
	 * @param mp MimeBodyPart mit aufzunehmendem Inhalt oder Dateien
	 * @return MimeBodyPart Objekt mit komprimiertem Inhalt
	 * @throws SMIMEException
	 */
	private final MimeBodyPart compress(MimeBodyPart mp) throws SMIMEException {
		SMIMECompressedGenerator gen = new SMIMECompressedGenerator();
		// Compresses with zlib; the generator returns an application/pkcs7-mime part holding
		// compressed-data.
		return gen.generate(mp, new ZlibCompressor());
	}


	/**
	 * Signatur des komprimierten Inhalts erzeugen.
	 * @param mp MimeBodyPart mit aufzunehmendem bzw. komprimiertem Inhalt
	 * @return MimeBodyPart Objekt mit komprimierter Nachricht und Signatur
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws SMIMEException
	 * @throws NoSuchAlgorithmException
	 * @throws CertStoreException
	 * @throws InvalidAlgorithmParameterException
	 */
	private final MimeBodyPart sign(MimeBodyPart mp, MailSecurityConfig mailContext) throws
			KeyStoreException,
			NoSuchAlgorithmException,
			UnrecoverableKeyException,
			MessagingException,
			NoSuchProviderException,
			SMIMEException,
			InvalidAlgorithmParameterException,
			CertStoreException,
			CertificateEncodingException,
			OperatorCreationException {
		SMIMESignedGenerator gen = new SMIMESignedGenerator();
		X509CertificateStore smimeMgr = certManager.getX509Manager();
		// The private key and its certificate are looked up with the same signing-key value; only
		// the private-key lookup takes the passphrase.
		PrivateKey key = smimeMgr.getPrivateKey(mailContext.getSigningKey(), mailContext.getPassphrase());
		X509Certificate cert = smimeMgr.getSigningCertificate(mailContext.getSigningKey());
		Collection<X509Certificate> c = new ArrayList<X509Certificate>(1);
		c.add(cert);
		// The store holds just the signer's certificate, which is attached to the signature so the
		// receiver has it at hand for verification.
		JcaCertStore certs = new JcaCertStore(c);
		// Signs with SHA-256 over an RSA key, so the private key must be RSA. The "BC" provider
		// must also be registered, or building the signer fails.
		gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider("BC").build("SHA256withRSA", key, cert));
		gen.addCertificates(certs);
		// generate returns a multipart/signed body; wrapping it in a new MimeBodyPart lets encrypt
		// treat the signed content as one entity.
		MimeMultipart mm = gen.generate(mp);
		MimeBodyPart result = new MimeBodyPart();
		result.setContent(mm);
		return result;
	}


	/**
	 * Nachricht verschluesseln.
	 * @param mp MimeBodyPart mit aufzunehmendem bzw. komprimiertem/signiertem Inhalt
	 * @return MimeBodyPart Objekt mit MimeMessage/S-MIME verschluesselter Nachricht
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws SMIMEException
	 * @throws KeyStoreException
	 */
	private final MimeBodyPart encrypt(MimeBodyPart mp, MailSecurityConfig mailContext) throws
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SMIMEException,
			KeyStoreException,
			CertificateEncodingException,
			CMSException {
		SMIMEEnvelopedGenerator gen = new SMIMEEnvelopedGenerator();
		X509CertificateStore smimeMgr = certManager.getX509Manager();
		for (CertificateData rc : mailContext.getCertificates()) {
			// Adds one recipient entry per configured certificate, each carrying the same content
			// key, so every listed recipient can decrypt the message on their own.
			gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(smimeMgr.getEncryptionCertificate(rc)).setProvider("BC"));
		}
		// The content itself is encrypted once, with AES-256 in CBC mode.
		return gen.generate(mp, new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider("BC").build());
	}


	private final File createSmimeMessage(MimeBodyPart mp, MailSecurityConfig mailContext, Properties headers, File source) throws MessagingException, IOException {
		File mailFile = new File(outputDir, source.getName() + ENC_EXTENSION);
		VisusMimeMessage message = new VisusMimeMessage(session);
		// Only the content and content type are taken from the enveloped part; its other headers
		// are not carried over, and applyHeaders supplies the message headers instead.
		message.setContent(mp.getContent(), mp.getContentType());
		applyHeaders(message, mailContext, headers);
		message.saveToFile(mailFile);
		return mailFile;
	}
}
