/*
 * Builds an S/MIME mail file. The content file is read as a MIME body part, compressed with zlib,
 * signed with SHA256withRSA using the configured signing key, and encrypted with AES-256-CBC for
 * each configured certificate. The enveloped result is then copied into a new message, given the
 * shared headers and saved as "<content name>.enc". Each stage wraps the output of the one before,
 * so a recipient must decrypt, then verify, then decompress.
 */
package com.fenvonor.mail.secure;

import com.fenvonor.mail.JiveXMimeMessage;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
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
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.mail.smime.SMIMECompressedGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.OutputEncryptor;

public class SmimeMessageBuilder extends MessageBuilder {
	


	public SmimeMessageBuilder(
			Logger logger,
			File outputDirectory, 
			CertificateManager certificateManager) {

		super(logger, outputDirectory, certificateManager);
	}
	
	
	@Override
	public File build(File contentFile, MailSecurityConfig config, Properties properties) throws Exception
            			{
		
		File finalized;
		
		// The content file must already be a MIME entity with headers and body. The stream stays
		// open until wrapSmimeMessage has saved the file, because the parsed part may read its
		// body from it.
		try (SharedFileInputStream contentIn = new SharedFileInputStream(contentFile, BUFFER_SIZE)) {
			
			MimeBodyPart message = new MimeBodyPart(contentIn);
	
			// Parsing the content is not included in the measured durations.
			long start = System.currentTimeMillis();
	
			MimeBodyPart compressedMessage = compress(message);
			
			long mid1 = System.currentTimeMillis();
			
			MimeBodyPart signedMessage = sign(compressedMessage, config);
			
			long mid2 = System.currentTimeMillis();
			
			MimeBodyPart encryptedMessage = encrypt(signedMessage, config);
			
			long mid3 = System.currentTimeMillis();
			
		
			finalized = wrapSmimeMessage(encryptedMessage, config, properties, contentFile);
			
			if (logger.debugIsEnabled()) {
				long end = System.currentTimeMillis();
				logger.debug("getCompressedSMIME: duration (ms) = " + (mid1 - start));
				logger.debug("signSMIME: duration (ms) = " + (mid2 - mid1));
				logger.debug("encryptSMIME: duration (ms) = " + (mid3 - mid2));
				logger.debug("createSMIMEessage: duration (ms) = " + (end - mid3));
			}
		}
		
		return finalized;
	}


	private final MimeBodyPart compress(MimeBodyPart message) throws SMIMEException {
		
		SMIMECompressedGenerator compressor = new SMIMECompressedGenerator();
		return compressor.generate(message, new ZlibCompressor());
	}
	


	private final MimeBodyPart sign(MimeBodyPart message, MailSecurityConfig config) throws KeyStoreException, NoSuchAlgorithmException, MessagingException, SMIMEException, CertificateEncodingException, OperatorCreationException {
		
		SMIMESignedGenerator sGen = new SMIMESignedGenerator();
		
		X509CertificateStore x509Manager = certificateManager.getX509Manager();
		
		// The private key is unlocked with the configured passphrase; the certificate comes from
		// the same signing key entry.
		PrivateKey signingPrivateKey = x509Manager.getPrivateKey(config.getSigningKey(), config.getPassphrase());
		X509Certificate signingCertificate = x509Manager.getSigningCertificate(config.getSigningKey());
		
		// Only the signer certificate is embedded in the signature, with no chain.
		Collection<X509Certificate> certList = new ArrayList<X509Certificate>(1);
		certList.add(signingCertificate);
		JcaCertStore certs = new JcaCertStore(certList );

		sGen.addSignerInfoGenerator(createSignerInfo(signingPrivateKey, signingCertificate));
		sGen.addCertificates(certs);
		
		MimeMultipart bodyPart = sGen.generate(message);
		
		// The multipart/signed result is put inside a body part so the encrypt step can take it as
		// its input.
		MimeBodyPart wrapped = new MimeBodyPart();
		wrapped.setContent(bodyPart);
		
		return wrapped;
	}




	private SignerInfoGenerator createSignerInfo(PrivateKey signingPrivateKey, X509Certificate signingCertificate) throws OperatorCreationException, CertificateEncodingException {
		
		JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
		// The "BC" provider must be registered with the JCA, otherwise building the signer fails.
		builder.setProvider("BC");
		
		// SHA256withRSA needs an RSA private key, so a key of another type fails here.
		return builder.build("SHA256withRSA", signingPrivateKey, signingCertificate);
	}

	
	

	private final MimeBodyPart encrypt(MimeBodyPart message, MailSecurityConfig config) throws SMIMEException, KeyStoreException, CertificateEncodingException, CMSException {
		
		// One content encryption key is generated for the message, and each recipient gets it
		// through its own key transport entry.
		OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider("BC").build();
		
		SMIMEEnvelopedGenerator encrypter = new SMIMEEnvelopedGenerator();

		X509CertificateStore x509Manager = certificateManager.getX509Manager();
		
		// One recipient entry is added per configured certificate.
		for (CertificateData certificateData : config.getCertificates()) {
			X509Certificate cert = x509Manager.getEncryptionCertificate(certificateData);
			encrypter.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider("BC"));
		}
		
		return encrypter.generate(message, encryptor);
	}
	
	
	
	private final File wrapSmimeMessage(MimeBodyPart content, MailSecurityConfig config, Properties fileMetadata, File originalFile) throws MessagingException, IOException {
		
		// Named from the original content file, unlike the PGP builder, so "report.xml" becomes
		// "report.xml.enc".
		File msgFile = new File(outputDirectory, originalFile.getName() + ENC_EXTENSION);
		
		
		JiveXMimeMessage pgpMessageOut = new JiveXMimeMessage(session);

		// The enveloped content and its Content-Type are copied onto the top-level message, so the
		// saved file carries the S/MIME type directly instead of nesting a body part.
		pgpMessageOut.setContent(content.getContent(), content.getContentType());
		
		setHeadersAndBody(pgpMessageOut, config, fileMetadata);
		pgpMessageOut.saveToFile(msgFile );
		
		return msgFile;
	}
	

}
