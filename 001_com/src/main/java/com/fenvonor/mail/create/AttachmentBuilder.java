/*
 * Serializes outgoing mail content into MIME files on disk: each public write method builds a
 * multipart message through a private builder, then saves it to a file in the given directory and
 * returns that file. Every builder starts from createMailMessage, which also adds the
 * disposition-notification headers when the security config is enabled. Each builder adds one body
 * part per input item, calls saveChanges, and then strips the Message-Id and Mime-Version headers.
 * File attachments get their content type from the shared mimeTypeMap. Service-part messages carry
 * XML text parts instead of files.
 */
package com.fenvonor.mail.create;

import com.fenvonor.mail.JiveXMimeMessage;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.servicepart.XmlWriter;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;

public class AttachmentBuilder {
	
	/**
	 * Mutable holder for one file to attach. The revision fields start as null and 0 and are only
	 * written out when both are set, so callers must fill them in after createAttachment.
	 */
	public static class Attachment {
		public File file;
		public String contentID;
		public String revisionSystemID;
		public long revisionNumber;
		
		Attachment(File file, String contentID) {
			this.file = file;
			this.contentID = contentID;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("MultiPartAttachment [file=");
			builder.append(file);
			builder.append(", contentID=");
			builder.append(contentID);
			builder.append(", revisionSystemID=");
			builder.append(revisionSystemID);
			builder.append(", revisionNumber=");
			builder.append(revisionNumber);
			builder.append("]");
			return builder.toString();
		}
		
	}
	
	public final static Attachment createAttachment(File file, String contentID) {
		return new Attachment(file, contentID);
	}
	
	/**
	 * Shared by all builders so that FileDataSource derives the part's content type from the file
	 * extension. For example, "x.dcm" becomes application/dicom and "x.xml" becomes text/xml;
	 * other extensions fall back to the map's defaults.
	 */
	private static final MimetypesFileTypeMap mimeTypeMap = createMimeTypeMap();

	private static MimetypesFileTypeMap createMimeTypeMap() {
		MimetypesFileTypeMap r = new MimetypesFileTypeMap();
		r.addMimeTypes("application/dicom dcm dicm dicom");
		r.addMimeTypes("text/xml xml");
		return r;
	}
	
	/**
	 * The session is only used to construct the message, built from the JVM system properties. The
	 * security headers are set on the top-level message here, before any body parts are added.
	 */
	private static JiveXMimeMessage createMailMessage(MailSecurityConfig config) throws MessagingException {
		Session session;
		JiveXMimeMessage message;
		session = Session.getInstance(System.getProperties());
		
		message = new JiveXMimeMessage(session);
		addServicePartHeaders(config, message);
		return message;
	}
	
	/**
	 * Does nothing when the config is disabled. Otherwise it writes each of the two headers
	 * independently, and only when its value is defined, so a message may carry just one of them.
	 */
	private static void addServicePartHeaders(MailSecurityConfig config, MimePart part) throws MessagingException {
		if (config.isEnabled()) {
			String senderAddress;
			String systemId;
			senderAddress = config.getSenderAddress();
			systemId = config.resolveSystemId();
			if (StringTool.isDefined(senderAddress)) {
				part.setHeader("X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO", senderAddress);
			}
			if (StringTool.isDefined(systemId)) {
				part.setHeader("X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID", systemId);
			}
		}
	}

	/**
	 * The first argument is used as the directory for createTempFile, which picks a unique name
	 * starting with "MultiPartAttachment" and ending in ".plain". An empty collection still
	 * produces a file with a multipart body that has no parts.
	 */
	public static File writeAttachmentsFile(File file, MailSecurityConfig config, Collection<Attachment> attachments) throws MessagingException, IOException {
		JiveXMimeMessage message;
		
		message = buildAttachmentsMessage(config, attachments);
		file = File.createTempFile("MultiPartAttachment", ".plain", file);
		message.saveToFile(file);
		return file;
	}
	
	private static JiveXMimeMessage buildAttachmentsMessage(MailSecurityConfig config, Collection<Attachment> attachments) throws MessagingException  {
		JiveXMimeMessage message;

		message = createMailMessage(config);
		
		MimeMultipart multipart = new MimeMultipart();
		for (Attachment att : attachments) {
			MimeBodyPart mailAttPart = new MimeBodyPart();
			// The file is referenced, not read here. Its bytes are only read when the message is
			// written out by saveToFile.
			FileDataSource fds = new FileDataSource(att.file);
			fds.setFileTypeMap(mimeTypeMap);
			mailAttPart.setDataHandler(new DataHandler(fds));

			// Only the file's base name is stored, so two attachments from different directories
			// with the same name get the same part file name.
			mailAttPart.setFileName(att.file.getName());
			if (StringTool.isDefined(att.contentID)) {
				mailAttPart.setContentID(att.contentID);
			}
			// Both values must be present; for example, revisionSystemID "A" with revisionNumber 0
			// writes neither header.
			if (StringTool.isDefined(att.revisionSystemID) && (att.revisionNumber != 0)) {
				mailAttPart.setHeader("X-VISUS-REVISION-SYSTEM-ID", att.revisionSystemID);
				mailAttPart.setHeader("X-VISUS-REVISION-NUMBER", Long.toString(att.revisionNumber));
			}
			multipart.addBodyPart(mailAttPart);
		}
		message.setContent(multipart);
		message.saveChanges();
		// Drop the Message-Id and Mime-Version headers set by saveChanges().
		message.removeHeader("Message-Id");
		message.removeHeader("Mime-Version");
		return message;
	}
	
	/**
	 * Same flow as writeAttachmentsFile, but each part is the XML form of a service-part message
	 * rather than a file. The temp file name starts with "MultiServicePartMessage".
	 */
	public static File writeServicePartFile(File directory, MailSecurityConfig config, List<MessageRef> messageRefs) throws IOException, MessagingException {
		JiveXMimeMessage message;
		File file;
		
		message = buildServicePartMessage(config, messageRefs);
		file = File.createTempFile("MultiServicePartMessage", ".plain", directory);
		message.saveToFile(file);
		return file;
	}
	
	private static JiveXMimeMessage buildServicePartMessage(MailSecurityConfig config, List<MessageRef> messageRefs) throws MessagingException, IOException  {
		JiveXMimeMessage message;

		message = createMailMessage(config);

		MimeMultipart multipart = new MimeMultipart();
		for (MessageRef messageRef : messageRefs) {
			ServicePartBase servicePart;
			servicePart = messageRef.getMessage();
			String text = XmlWriter.toXmlString(servicePart);
			MimeBodyPart mailAttPart = new MimeBodyPart();
			// Passing "xml" as the subtype makes the part's content type text/xml with a UTF-8
			// charset.
			mailAttPart.setText(text, "UTF-8", "xml");
			// Named parts get the content ID and also repeat the disposition-notification headers
			// at part level; unnamed parts get neither.
			if (StringTool.isDefined(messageRef.getName())) {
				mailAttPart.setContentID(messageRef.getName());
				addServicePartHeaders(config, mailAttPart);
			}
			// The revision number written here is the service part's sent time. The headers are
			// skipped when that time is 0 or the system ID is undefined.
			if (StringTool.isDefined(servicePart.getSystemId()) && (servicePart.getSentTime() != 0)) {
				mailAttPart.setHeader("X-VISUS-REVISION-SYSTEM-ID", servicePart.getSystemId());
				mailAttPart.setHeader("X-VISUS-REVISION-NUMBER", Long.toString(servicePart.getSentTime()));
			}
			multipart.addBodyPart(mailAttPart);
		}
		message.setContent(multipart);
		message.saveChanges();
		// Drop the Message-Id and Mime-Version headers set by saveChanges().
		message.removeHeader("Message-Id");
		message.removeHeader("Mime-Version");
		return message;
	}
	
	/**
	 * Wraps the single attachment in a one-element list so the shared builder can be reused. The
	 * set headers are added to the finished message before it is written out.
	 */
	public static File writeSingleAttachmentFile(File dir, MailSecurityConfig config, TelemedicineSet set, MailAttachment attachment) throws MessagingException, IOException  {
		JiveXMimeMessage message;
		File file;
		List<MailAttachment> list;
		
		list = new ArrayList<MailAttachment>(1);
		list.add(attachment);
		message = buildSingleAttachmentMessage(config, list);
		// The output name is derived from the attachment's file name, e.g. "scan.dcm" gives
		// "scan.dcm.plain" in dir. Unlike the temp-file writers, this name is predictable.
		file = new File(dir, attachment.getFile().getName() + ".plain");
		file.createNewFile();
		addSetHeaders(message, set);
		
		message.saveToFile(file);
		return file;
	}
	
	private static JiveXMimeMessage buildSingleAttachmentMessage(MailSecurityConfig config, List<MailAttachment> attachments) throws MessagingException {
		JiveXMimeMessage message;

		message = createMailMessage(config);

		MimeMultipart multipart = new MimeMultipart();
		for (MailAttachment att : attachments) {
			MimeBodyPart mailAttPart = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(att.getFile());
			fds.setFileTypeMap(mimeTypeMap);
			mailAttPart.setDataHandler(new DataHandler(fds));
			// Unlike buildAttachmentsMessage, the part file name comes from getName rather than
			// from the file itself.
			mailAttPart.setFileName(att.getName());
			addResultHeaders(att, mailAttPart);
			multipart.addBodyPart(mailAttPart);
		}
		message.setContent(multipart);
		message.saveChanges();
		// Drop the Message-Id and Mime-Version headers set by saveChanges().
		message.removeHeader("Message-Id");
		message.removeHeader("Mime-Version");
		return message;
	}
	
	/**
	 * Header choice depends on the attachment kind. Kind 0 gets only the study ID; kinds 2 and 3
	 * also get a type marker plus the seven result-data headers; any other kind, e.g. 1 or 4, gets
	 * no headers. addHeader appends, so calling this twice on one part would duplicate values.
	 * AttachmentRestorer reads these headers back and derives the kind from the type marker.
	 */
	private static final void addResultHeaders(MailAttachment att, MimeBodyPart mailAttPart) throws MessagingException {
		boolean resultAttachment = false;
		switch (att.getKind()) {
			case 0:
				mailAttPart.addHeader("X-TELEMEDICINE-STUDYID", att.getDisplayName());
				break;
			case 2: 
				mailAttPart.addHeader("X-TELEMEDICINE-STUDYID", att.getDisplayName());
				mailAttPart.addHeader("X-VISUS-ATTACHMENT-TYPE", "X-VISUS-ATTACHMENT-TYPE-RESULT");
				resultAttachment = true;
				break;
			case 3:
				mailAttPart.addHeader("X-TELEMEDICINE-STUDYID", att.getDisplayName());
				mailAttPart.addHeader("X-VISUS-ATTACHMENT-TYPE", "SHORT-TEXT");
				resultAttachment = true;
				break;
		}
		
		if (resultAttachment) {
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-CREATION-DATE", att.getMimeType());
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-DISCIRPTION", att.getDisposition());
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-PATIENT-DATE-OF-BIRTH", att.getChecksum());
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-PATIENT-NAME", att.getLocation());
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-PHYSICAN", att.getHash());
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-STATUS", att.getSource());
			mailAttPart.addHeader("X-VISUS-RESULT-DATA-TEXT-TYPE", att.getTarget());
		}
	}

	/**
	 * add set headers.
	 */
	public static final void addSetHeaders(MimePart part, TelemedicineSet telemedicineSet) throws MessagingException  {
		// The set ID and part number are always written. setHeader replaces any earlier values for
		// the same names.
		part.setHeader("X-TELEMEDICINE-SETID", telemedicineSet.getId());
		part.setHeader("X-TELEMEDICINE-SETPART", Integer.toString(telemedicineSet.getPart()));
		// The total is only announced on the last part; for example, part 3 of 3 gets SETTOTAL
		// "3", while parts 1 and 2 of 3 get none.
		if (telemedicineSet.getPart() == telemedicineSet.getTotal()) {
			part.setHeader("X-TELEMEDICINE-SETTOTAL", Integer.toString(telemedicineSet.getTotal()));
		}
	}

}
