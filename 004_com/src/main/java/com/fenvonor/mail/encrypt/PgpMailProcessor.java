/*
 * Encrypts and signs a file with OpenPGP and wraps the result in a PGP/MIME mail file. process
 * first runs encryptPgp, which resolves the signing key and one public key per configured
 * certificate and writes a ".asc" file into outputDir. createPgpMessage then embeds that file in a
 * multipart/encrypted message and saves it with an extra ".enc" suffix. For a source "report.xml",
 * the outputs are "report.xml.asc" and "report.xml.asc.enc", and the second one is returned.
 */
package com.fenvonor.mail.encrypt;

import com.fenvonor.mail.VisusMimeMessage;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.security.crt.data.SignatureValidationResult;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.pgp.PgpStreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;

public class PgpMailProcessor extends AbstractMailProcessor {


	private static final String ASC_EXTENSION = ".asc";


	public PgpMailProcessor(Logger logger, File outputDir, CertificateManager certManager) {
		super(logger, outputDir, certManager);
	}


	@Override
	public final File process(File source, MailSecurityConfig mailContext, Properties headers) throws
			NoSuchProviderException,
			NoSuchAlgorithmException,
			SignatureException,
			PGPException,
			IOException,
			MessagingException,
			CertificateManagerException {
		final long t1 = System.currentTimeMillis();
		File result = encryptPgp(source, mailContext);
		long t2 = System.currentTimeMillis();
		result = createPgpMessage(result, mailContext, headers);
		if (logger.debugIsEnabled()) {
			long t3 = System.currentTimeMillis();
			logger.debug("encryptSignCompinedPGP: duration (ms) = " + (t2-t1));
			logger.debug("createPGPMessage: duration (ms) = " + (t3-t2));
		}
		return result;
	}


	@SuppressWarnings("resource")
	private final File encryptPgp(File source, MailSecurityConfig mailContext) throws
			PGPException,
			NoSuchProviderException,
			NoSuchAlgorithmException,
			SignatureException,
			IOException,
			CertificateManagerException {
		File encFile = new File(outputDir, source.getName() + ASC_EXTENSION);
		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			// Public keys in ArrayListe verpacken...
			List<PGPPublicKey> recipients = new ArrayList<PGPPublicKey>(1);
			PgpCertificateManager pgpMgr = certManager.getPgpManager();
			// Resolved once, before the recipient loop, and used to sign for all recipients.
			PGPSecretKey signingKey = pgpMgr.getSigningKey(mailContext.getSigningKey());
			// Any exception in this loop leaves the method before the streams below are opened. A
			// revoked or unresolvable recipient therefore creates no ".asc" file.
			for (CertificateData rc : mailContext.getCertificates()) {
				try {
					// Revocation is checked twice: first the signatures on the certificate data,
					// then the revoked flag of the encryption key itself. Both run only when
					// isStrict is set.
					if (mailContext.isStrict()) {
						// The cast requires PGP certificate data; any other CertificateData type
						// throws ClassCastException here when strict mode is on.
						checkRevocations((CertificateDataPGP) rc);
					}
				}
				catch (IllegalArgumentException e) {
					throw unwrap(e);
				}
				final PGPPublicKey public_key = pgpMgr.getEncryptionKey(rc);
				if (mailContext.isStrict() && public_key.isRevoked()) {
					throw new IllegalArgumentException("Encryption key has been revoked!");
				}
				recipients.add(public_key);
			}
			in = new FileInputStream(source);
			out = new FileOutputStream(encFile);
			PgpStreamUtils.encryptAndSignStream(in, out, null, recipients, signingKey, mailContext.getPassphrase(), true);
		}
		finally {
			// Closing in finally releases both file handles even when encryption fails partway;
			// the output stream is closed first.
			FileCopy.closeQuietly(out);
			FileCopy.closeQuietly(in);
		}
		return encFile;
	}


	private void checkRevocations(CertificateDataPGP rc) throws IllegalArgumentException {
		// Only signatures whose validation result is VALID count. For example, a KEY_REVOCATION
		// signature with any other result is ignored. The first valid revocation of either type
		// ends the loop with an exception.
		for (CertificateSignaturePGP s : rc.getSignatures()) {
			String type = s.getSignatureType();
			try {
				if ("CERTIFICATION_REVOCATION".equals(type) &&
						SignatureValidationResult.VALID == s.getValidationResult()) {
					throw new IllegalArgumentException("Encryption key contains a certification revocation signature!");
				}
				else
				if ("KEY_REVOCATION".equals(type) &&
						SignatureValidationResult.VALID == s.getValidationResult()) {
					throw new IllegalArgumentException("Encryption key contains a key revocation signature!");
				}	
			}
			catch (IllegalArgumentException e) {
				throw unwrap(e);
			}
		}
	}


	private final File createPgpMessage(File encFile, MailSecurityConfig mailContext, Properties headers) throws
			MessagingException,
			IOException {
		File mailFile = new File(outputDir, encFile.getName() + ENC_EXTENSION);
		VisusMimeMessage message = new VisusMimeMessage(session);
		// Follows the PGP/MIME layout: the application/pgp-encrypted control part with "Version:
		// 1" must precede the application/octet-stream part that carries the ciphertext. The order
		// of the addBodyPart calls therefore matters.
		Multipart multiPart = new MimeMultipart("encrypted; protocol=\"application/pgp-encrypted\"");
		MimeBodyPart encrypted = new MimeBodyPart();
		MimeBodyPart atachment = new MimeBodyPart();
		FileDataSource fileDataSource = new FileDataSource(encFile);
		encrypted.setText("Version: 1");
		encrypted.setHeader("Content-Type", "application/pgp-encrypted");
		atachment.setDataHandler(new DataHandler(fileDataSource));
		atachment.setHeader("Content-Type", "application/octet-stream");
		multiPart.addBodyPart(encrypted);
		multiPart.addBodyPart(atachment);
		message.setContent(multiPart);
		// Headers are applied only after setContent, so the envelope, sent date and version land
		// on the finished message just before it is saved.
		applyHeaders(message, mailContext, headers);
		message.saveToFile(mailFile);
		return mailFile;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	//// U T I L ///////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	private static <T extends Exception> T unwrap(T e) {
		return e;
	}
}
