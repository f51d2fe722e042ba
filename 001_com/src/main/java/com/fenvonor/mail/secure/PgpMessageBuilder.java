/*
 * Produces a PGP/MIME encrypted mail file in two steps. encryptAndSign loads the signing secret
 * key and one public encryption key per configured certificate, rejecting revoked keys and, in
 * strict mode, keys carrying valid revocation signatures. It writes the signed and encrypted
 * stream to "<content name>.asc" in the output directory. wrapPgpMessage then puts that file into
 * a multipart/encrypted message, applies the shared headers from MessageBuilder and saves it as
 * "<content name>.asc.enc". build times both steps and returns the final file.
 */
package com.fenvonor.mail.secure;

import com.fenvonor.mail.JiveXMimeMessage;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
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

public class PgpMessageBuilder extends MessageBuilder {

	
	private static final String SIGNATURE_EXTENSION = ".asc";

	
	public PgpMessageBuilder(
			Logger logger, 
			File outputDirectory, 
			CertificateManager certificateManager) {
		
		super(logger, outputDirectory, certificateManager);
	}
	
	
	@Override
	public final File build(File contentFile, MailSecurityConfig config, Properties properties) 
					throws NoSuchProviderException, NoSuchAlgorithmException, SignatureException, 
							PGPException, IOException, MessagingException, CertificateManagerException {
		
		// The timestamps split the debug log into an encryption phase and a wrapping phase.
		long start = System.currentTimeMillis();
		
		File encryptedFile = encryptAndSign(contentFile, config);

		long mid = System.currentTimeMillis();
		
		File finalized = wrapPgpMessage(encryptedFile, config, properties);
		
		if (logger.debugIsEnabled()) {
			long end = System.currentTimeMillis();
			logger.debug("encryptSignCompinedPGP: " + "duration (ms) = " + (mid - start));
			logger.debug("createPGPMessage: " + "duration (ms) = " + (end - mid));
		}
		
		return finalized;
	}
	
	

	private final File encryptAndSign(File contentFile, MailSecurityConfig config) throws PGPException, NoSuchProviderException, NoSuchAlgorithmException, SignatureException, IOException, CertificateManagerException {
		
		// Named from the content file, for example "report.xml" becomes "report.xml.asc";
		// FileOutputStream overwrites an existing file of that name.
		File encryptedFile = new File(outputDirectory, contentFile.getName() + SIGNATURE_EXTENSION);
		
		FileOutputStream out = null;
		FileInputStream in = null;
		
		try {
			
			List<PGPPublicKey> encryptionKeys = new ArrayList<PGPPublicKey>(1);
			
			PgpCertificateManager pgpManager = certificateManager.getPgpManager();
			PGPSecretKey signingKey = pgpManager.getSigningKey(config.getSigningKey());
			
 			for (CertificateData certificateData : config.getCertificates()) {
				
 				// Strict mode casts each entry to CertificateDataPGP, which relies on
 				// MessageCreator having checked that each non-null entry is PGP.
 				if (config.isStrict()) {
 					checkRevocations((CertificateDataPGP) certificateData);
 				}
 				
				PGPPublicKey encryptionKey = pgpManager.getEncryptionKey(certificateData);
				// The revoked flag of the key itself is checked on every run, strict or not.
				if (encryptionKey.isRevoked()) {
					throw new IllegalArgumentException("Encryption key is revoked!");
				}
				encryptionKeys.add(encryptionKey);
			}
			
			in = new FileInputStream(contentFile);
			out = new FileOutputStream(encryptedFile);
			
			// Streams the content file into the .asc file, encrypting to all collected keys and
			// signing with signingKey using the configured passphrase.
			PgpStreamUtils.encryptAndSignStream(
					in, 
					out, 
					null,
					encryptionKeys,
					signingKey,
					config.getPassphrase(),
					true
				);
			
		} finally {
			
			// The streams are closed in finally even when key lookup fails before they are opened,
			// in which case both are still null.
			FileCopy.closeQuietly(out);
			FileCopy.closeQuietly(in);
		}
		
		return encryptedFile;
	}
	
	
	/**
	 * Only the two revocation types with a VALID validation result cause rejection; revocation
	 * signatures with any other result, and all other signature types, are ignored.
	 */
	private void checkRevocations(CertificateDataPGP key) throws IllegalArgumentException {
		
		for (CertificateSignaturePGP signature : key.getSignatures()) {
			
			String signatureType = signature.getSignatureType();
			
			if ("CERTIFICATION_REVOCATION".equals(signatureType)) {
				if (SignatureValidationResult.VALID == signature.getValidationResult()) {
					throw new IllegalArgumentException("Encryption key contains a certification revocation signature!");
				}
			} else if ("KEY_REVOCATION".equals(signatureType)) {
				if (SignatureValidationResult.VALID == signature.getValidationResult()) {
					throw new IllegalArgumentException("Encryption key contains a key revocation signature!");
				}
			}
			
		}
	}


	private final File wrapPgpMessage(File encryptedFile, MailSecurityConfig config, Properties fileMetadata) throws MessagingException, IOException {
		
		
		// The name is taken from the encrypted file, for example "report.xml.asc" becomes
		// "report.xml.asc.enc".
		File msgFile = new File(outputDirectory, encryptedFile.getName() + ENC_EXTENSION);
		
		JiveXMimeMessage pgpMessageOut = new JiveXMimeMessage(session);
		
		// PGP/MIME (RFC 3156) requires the application/pgp-encrypted control part first and the
		// octet-stream payload second, which is the order the parts are added below.
		Multipart mp = new MimeMultipart("encrypted; protocol=\"application/pgp-encrypted\"");
		
		MimeBodyPart part1 = new MimeBodyPart();
		MimeBodyPart part2 = new MimeBodyPart();
		
		FileDataSource source = new FileDataSource(encryptedFile);
		
		part1.setText("Version: 1");
		part1.setHeader("Content-Type", "application/pgp-encrypted");
		
		// FileDataSource reads encryptedFile only when the message is written, so the file must
		// still exist when saveToFile runs.
		part2.setDataHandler(new DataHandler(source));
		part2.setHeader("Content-Type", "application/octet-stream");
		
		mp.addBodyPart(part1);
		mp.addBodyPart(part2);
		
		pgpMessageOut.setContent(mp);
		
		// The headers are set after the content, so the multipart's Content-Type is already in
		// place before the metadata headers are copied.
		setHeadersAndBody(pgpMessageOut, config, fileMetadata);
		
		pgpMessageOut.saveToFile(msgFile);
		
		return msgFile;
	}
	
	
}
