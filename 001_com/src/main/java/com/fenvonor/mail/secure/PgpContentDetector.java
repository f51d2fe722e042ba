package com.fenvonor.mail.secure;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.PasswordProvider;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

/**
 * Recognizes PGP/MIME encrypted mails and extracts their content: the encrypted part is decrypted
 * and its signature checked into a file whose headers become the parent of the message.
 */
public class PgpContentDetector {

	private final static int BUFFER_SIZE = 32 * 1024;

	private static final String DECRYPTED_EXTENSION = ".dec";

	private final Logger logger;
	private final File outputDirectory;
	private final PgpCertificateManager certificateManager;
	private final PasswordProvider keyService;

	public PgpContentDetector(
			Logger logger,
			File outputDirectory,
			PgpCertificateManager certificateManager,
			PasswordProvider keyService) {

		this.logger = logger;
		this.outputDirectory = outputDirectory;
		this.certificateManager = certificateManager;
		this.keyService = keyService;
	}

	/**
	 * Matching uses case-sensitive checks like the S/MIME detector: multipart/encrypted needs the
	 * application/pgp-encrypted protocol. A null content type throws NullPointerException.
	 */
	public static boolean isPgpContentType(String contentType) {
		return contentType.startsWith("multipart/encrypted")
				&& contentType.indexOf("application/pgp-encrypted") >= 0;
	}

	/**
	 * Decrypts the application/octet-stream part of the mail file of the message. The message
	 * receives the certificates of the signature and the completion or failure notice; the
	 * decrypted file is parsed and set as its parent.
	 *
	 * @return the decrypted file
	 */
	public File extract(SecureFileMessage result) throws Exception {

		long start = System.currentTimeMillis();

		File decrypted = new File(outputDirectory, result.getFile().getName() + DECRYPTED_EXTENSION);

		try (SharedFileInputStream in = new SharedFileInputStream(result.getFile(), BUFFER_SIZE)) {

			MimeMessage message = new MimeMessage((Session) null, in);
			if (!(message.getContent() instanceof MimeMultipart)) {
				throw DispositionMessageException.createFailure("1.2.2 mail-syntax-body-error",
						new Exception("PGP/MIME message without multipart content: " + message.getContentType()));
			}
			BodyPart encryptedPart = findEncryptedPart((MimeMultipart) message.getContent());
			if (encryptedPart == null) {
				throw DispositionMessageException.createFailure("1.2.2 mail-syntax-body-error",
						new Exception("PGP/MIME message without encrypted part!"));
			}

			PgpDecryptor decryptor = new PgpDecryptor(certificateManager, keyService);
			decryptor.addListener(result);
			try (InputStream encrypted = encryptedPart.getInputStream();
					OutputStream out = new FileOutputStream(decrypted)) {
				decryptor.decrypt(encrypted, out);
			} catch (Exception e) {
				decrypted.delete();
				throw DispositionMessageException.createFailure("2.4.1 gpg-decryption-failed", e);
			} finally {
				decryptor.removeListener(result);
			}
		}

		// A key that was not found or a broken message leaves nothing decrypted.
		if (decrypted.length() == 0) {
			decrypted.delete();
			throw DispositionMessageException.createFailure("2.4 gpg-decryption-error",
					new Exception("Nothing decrypted from " + result.getFile()));
		}

		result.setParent(HeaderUtils.parseHeaders(decrypted));

		if (logger.debugIsEnabled()) {
			logger.debug("decryptPGP: duration (ms) = " + (System.currentTimeMillis() - start));
		}
		return decrypted;
	}

	/**
	 * The encrypted data is the application/octet-stream part that follows the
	 * application/pgp-encrypted control part.
	 */
	private static BodyPart findEncryptedPart(MimeMultipart multipart) throws Exception {
		for (int i = 0, c = multipart.getCount(); i < c; i++) {
			BodyPart part = multipart.getBodyPart(i);
			if (part.isMimeType("application/octet-stream")) {
				return part;
			}
		}
		return null;
	}
}
