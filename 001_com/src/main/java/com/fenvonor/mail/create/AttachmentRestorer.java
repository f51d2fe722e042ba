/*
 * Reads a received multipart MIME file back into an OutgoingMessage, the reverse of the attachment
 * building in this package. restore first verifies the security headers, then parseMessage walks
 * every body part. parsePart writes named parts to files in the configured directory and reads
 * their headers into MailAttachment objects. The kind assigned to each attachment is decided from
 * the type header, the protection state, the study ID and the detected file type.
 */
package com.fenvonor.mail.create;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.ad.DisposableFileStream;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.OutgoingMessage;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.io.detect.FileTypeDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class AttachmentRestorer {
	private final Logger logger;
	/**
	 * Target folder for every extracted attachment file. Existing files in it are never
	 * overwritten.
	 */
	private final File directory;
	
	public AttachmentRestorer(Logger logger, File directory) {
		this.logger = logger;
		this.directory = directory;
	}

	/**
	 * Checks the needed security headers, then parses the EMail data from the file of the
	 * given message and splits the formated attachments.
	 */
	public OutgoingMessage restore(SecureFileMessage msg) throws DispositionMessageException, MessagingException, IOException {
		// Verification runs first; if it throws, the message file is never opened and no
		// attachment files are written.
		HeaderUtils.verifyHeaders(msg.getSettings(), msg.getParent().getSettings());
		return parseMessage(msg);
	}
	
	/**
	 * This is the main parsing part of this class, all parts of the
	 * multiparted e-mail will be parsed, the attachments will be saved and
	 * the headers will be read.
	 */
	private OutgoingMessage parseMessage(SecureFileMessage ref) throws MessagingException, IOException, DispositionMessageException {
		List<MailAttachment> attachments;
		TelemedicineSet telemedicineSet;
		Date date;
		File parentFile;
		parentFile = ref.getParent().getFile();
		// The stream is closed by try-with-resources before the OutgoingMessage is built, so every
		// part has to be fully read and saved inside this block.
		try (InputStream in = new DisposableFileStream(parentFile)) {
			MimeMessage mim = new MimeMessage((Session) null, in);
			// Only mixed or signed multiparts are accepted. Any other type is reported as a
			// disposition error carrying the actual content type.
			if (!(mim.isMimeType("multipart/mixed") || mim.isMimeType("multipart/signed"))) {
				throw DispositionMessageException.createError("3.2.2.2 application-intern-mimetype-not-processed", new Exception("Invalid MIME type for a DICOM mail message! MIME type=" + mim.getContentType()));
			}
			attachments = new LinkedList<MailAttachment>();
			telemedicineSet = ref.getSettings();
			MimeMultipart mimeMultiPart = (MimeMultipart) mim.getContent();
			for (int i = 0, c = mimeMultiPart.getCount(); i < c; i++) {
				MimeBodyPart msgPart = (MimeBodyPart) mimeMultiPart.getBodyPart(i);
				MailAttachment sAtt = parsePart(msgPart);
				if (sAtt != null) {
					attachments.add(sAtt);
					// The message-level set is kept when it has an ID. Otherwise the first
					// attachment carrying a certificate replaces it, and later ones can only
					// replace it while the current set's ID is still null.
					if ((telemedicineSet.getId() == null) && (sAtt.getCertificate() != null)) {
						telemedicineSet = sAtt.getCertificate();
			}	}	}
			// The timestamp is taken after all parts are parsed and saved, not when the message
			// was received.
			date = new Date();
		}
		return new OutgoingMessage(ref, date, telemedicineSet, attachments); 
	}
	
	/**
	 * Parse one part of the e-mail. Save the attachment and read
	 * the security and result headers of the part
	 */
	private MailAttachment parsePart(MimeBodyPart messagePart) throws IOException, MessagingException, DispositionMessageException {
		// Returns null for parts with neither a file name nor a content ID, which parseMessage
		// skips. Named parts become file attachments of kind 0 unless the headers change the kind.
		// Parts with only a content ID become kind 4 with no file.
		MailAttachment attachment;
		String contentId;
		File file;
		String name;
		
		contentId = messagePart.getContentID();
		name = getContentName(messagePart);

		if ((name != null) || (contentId != null)) {
			if (name != null) {
				file = saveAttachmentFile(messagePart, name);
				attachment = new MailAttachment(file, 0);
				attachment.setName(name);
				// The part's content ID is stored through setContentType, and readHeaders later
				// logs it from there as the Content ID.
				attachment.setContentType(contentId);
				readHeaders(attachment, messagePart);
				// Protected attachments additionally get the seven result-data headers. The others
				// are classified by their study ID instead.
				if (attachment.isProtected()) {
					readResultHeaders(attachment, messagePart);
				}	else {
					// Without a study ID the attachment becomes kind 1. With one, the saved file
					// must not be DICOM, or the whole message is rejected with a failure.
					if (attachment.getDisplayName() == null) {
						attachment.setKind(1);
					} else {
						String detectedType = FileTypeDetector.detect(file);
						if ("DICOM".equals(detectedType)) {
							throw DispositionMessageException.createFailure("4.1.2 x-telemedicine-studyid-not-allowed-for-dicom");
					}	}
				}

				return attachment;
			}

			// Part without a file name: only the content ID and the headers are kept.
			attachment = new MailAttachment(null, 4);
			attachment.setContentType(contentId);
			readHeaders(attachment, messagePart);
			return attachment;
		}
		return null;
	}
	
	/**
	 * A file name is only taken when the part has a content type, and it is sanitized before it is
	 * used as a path in the directory.
	 */
	private String getContentName(BodyPart messagePart) throws MessagingException {
		String name = null;
		if (messagePart.getContentType() != null) {
			name = messagePart.getFileName();
		}
		if (name != null) {
			name = FileUtils.sanitizeFileName(name);
		}

		return name;
	}
	
	private File saveAttachmentFile(MimeBodyPart messagePart, String name) throws MessagingException, IOException {
		FileOutputStream out = null;
		InputStream in = null;
		// A file already present under this name in the directory is kept; the part is written
		// under the name with a number prefix instead.
		File file = new File(directory, name);
		// Probes "name", then "1_name", "2_name" and so on; for example, if "a.dcm" and "1_a.dcm"
		// exist, the part is saved as "2_a.dcm".
		for (int n = 1; file.exists(); n++) {
			file = new File(directory, n + "_" + name);
		}
		try {
			in = messagePart.getInputStream();
			out = new FileOutputStream(file);
			FileCopy.copy(in, out);
		} catch (IOException e1) {
			try {
				file.delete();
			} catch (Exception ex) {
				// A failed deletion is ignored, the original error is rethrown.
			}	
			throw e1;
		} finally {
			FileCopy.closeQuietly(out);
			FileCopy.closeQuietly(in);
		}
		return file;
	}
	
	/**
	 * read MIME Headers
	 */
	private void readHeaders(MailAttachment att, MimeBodyPart messagePart) throws MessagingException {
		// Each header read returns null when it is absent, so missing headers clear the matching
		// fields.
		att.setDisplayName(messagePart.getHeader("X-TELEMEDICINE-STUDYID", null));
		att.setCharset(messagePart.getHeader("X-TELEMECICINE-DISPOSITION-NOTIFICATION-KEYID", null));
		att.setEncoding(messagePart.getHeader("X-TELEMEDICINE-DISPOSITION-NOTIFICATION-TO", null));
		
		String attachmentType = messagePart.getHeader("X-VISUS-ATTACHMENT-TYPE", null); 
		// Only the two known markers change the kind, to 2 for a result or 3 for short text.
		// Unknown values leave the kind set by the caller.
		if (attachmentType != null) {
			if ("X-VISUS-ATTACHMENT-TYPE-RESULT".equals(attachmentType)) {
				att.setKind(2);
			} else if ("SHORT-TEXT".equals(attachmentType)) {
				att.setKind(3);
			}
		}
		
		
		att.setCertificate(HeaderUtils.readCertificate(messagePart));
		
		if (logger.debugIsEnabled()) {
			logger.debug("    Restore attachment:");
			logger.debug("    Attachment Content Type: " + messagePart.getContentType());
			logger.debug("    Content ID: " + att.getContentType());
			logger.debug("    File Name: " + att.getName());
			logger.debug("    X-TELEMEDICINE-STUDYID: " + att.getDisplayName());
			logger.debug("    X-TELEMEDICINE-DISPOSITION-NOTIFICATION-TO: " + att.getEncoding());
			logger.debug("    X-TELEMECICINE-DISPOSITION-NOTIFICATION-KEYID: " + att.getCharset());
		}
	}
	
	/**
	 * read MIME result headers
	 */
	private void readResultHeaders(MailAttachment att, MimeBodyPart messagePart) throws MessagingException {
		att.setMimeType(messagePart.getHeader("X-VISUS-RESULT-DATA-CREATION-DATE", null));
		att.setDisposition(messagePart.getHeader("X-VISUS-RESULT-DATA-DISCIRPTION", null));
		att.setChecksum(messagePart.getHeader("X-VISUS-RESULT-DATA-PATIENT-DATE-OF-BIRTH", null));
		att.setLocation(messagePart.getHeader("X-VISUS-RESULT-DATA-PATIENT-NAME", null));
		att.setHash(messagePart.getHeader("X-VISUS-RESULT-DATA-PHYSICAN", null));
		att.setSource(messagePart.getHeader("X-VISUS-RESULT-DATA-STATUS", null));
		att.setTarget(messagePart.getHeader("X-VISUS-RESULT-DATA-TEXT-TYPE", null));
	}

	
}
