/*
 * Reads a service part message stored as an RFC 822 file with JavaMail and turns it into a
 * ServicePartData. readMultipartMessage requires a multipart/mixed message and makes one entry per
 * body part, together with its Content-ID and revision headers. readSingleMessage accepts either a
 * bare message or a multipart with exactly one part. Both copy the two disposition notification
 * headers from the top-level message and send each part through parseXmlPart, which accepts only
 * text/xml. The file stream is closed in a finally block once parsing has finished.
 */
package com.fenvonor.mail.servicepart;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.data.ServicePartData;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

import com.fenvonor.mail.servicepart.model.ServicePartEntry;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;

public class ServicePartReader {
	/**
	 * Creates a {@link ServicePartData} object from a MIME multipart servicepart message
	 * 
	 * @param messageFile servicepart message file (MIME multipart in rfc822 format)
	 * @return new {@link ServicePartData} object
	 */
	public final static ServicePartData readMultipartMessage(File messageFile)
	throws Exception {
		// Declared outside the try so the finally block can close it; it stays null if opening the
		// file fails.
		SharedFileInputStream sharedFileInputStream = null;
		try {
			ServicePartParser parser = new ServicePartParser();
			ServicePartData servicePartData = new ServicePartData();

			// A SharedFileInputStream lets JavaMail read body parts as ranges of the same file;
			// 512 is its buffer size.
			sharedFileInputStream = new SharedFileInputStream(messageFile, 512);

			// With a null Session no session properties apply, and headers and body are parsed
			// straight from the stream.
			MimeMessage mimeMessage = new MimeMessage((Session) null, sharedFileInputStream);
			servicePartData.setDispositionNotificationTo(getHeaderValue(mimeMessage, "X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO"));
			servicePartData.setDispositionNotificationKeyId(getHeaderValue(mimeMessage, "X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID"));

			// Anything other than multipart/mixed is rejected before getContent and the cast to
			// MimeMultipart below.
			if (!mimeMessage.isMimeType("multipart/mixed"))
				throw new IllegalArgumentException("Invalid MIME type for a multipart service part message! MIME type=" + mimeMessage.getContentType());
			Object content = mimeMessage.getContent();
			MimeMultipart mpart = (MimeMultipart) content;
			int count = mpart.getCount();
			// Each body part becomes one entry, and a multipart with zero parts yields data with
			// no entries. One non-XML part aborts the whole read with an exception.
			for (int i = 0; i < count; i++) {
				BodyPart bPart = mpart.getBodyPart(i);
				String id = getHeaderValue(bPart, "Content-ID");
				ServicePartMessage part = parseXmlPart(parser, bPart);
				ServicePartEntry newEntry = new ServicePartEntry(part, id);
				// Revision values come from the part's own headers; when they are missing or
				// invalid they become null and 0.
				part.setRevisionSystemId(getRevisionSystemId(bPart));
				part.setRevisionNumber(getRevisionNumber(bPart));
				servicePartData.addEntry(newEntry);
			}

			return servicePartData;
		} finally {
			FileCopy.closeQuietly(sharedFileInputStream);
		}
	}

	/**
	 * Only the first value of a repeated header is used, and null is returned when the header is
	 * absent.
	 */
	private static String getHeaderValue(Part part, String headerKey)
	throws MessagingException {
		String[] notifyArray = part.getHeader(headerKey);
		if (notifyArray != null && notifyArray.length > 0) {
			return notifyArray[0];
		}
		return null;
	}

	private static String getRevisionSystemId(BodyPart part)
	throws MessagingException {
		String[] headers = part.getHeader("X-VISUS-REVISION-SYSTEM-ID");
		// Exactly one header value is required, so a repeated header also yields null.
		if (headers != null && headers.length == 1) {
			if (!StringTool.isDefined(headers[0])) {
				return null;
			}

			// Only ids built like a host name label are accepted
			String pattern = "[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?";
			// Accepts 1 to 63 letters, digits or hyphens, with no hyphen at either end; for
			// example "node-1" matches, while "-node" and a 64-character id do not.
			if (headers[0].matches(pattern)) {
				return headers[0];
			}
		}
		return null;
	}

	private static long getRevisionNumber(BodyPart part)
	throws MessagingException {
		String[] headers = part.getHeader("X-VISUS-REVISION-NUMBER");

		// A missing, repeated or unparseable value such as "12a" gives 0, while a signed value
		// such as "-5" is accepted as is.
		if (headers != null && headers.length == 1) {
			try {
				return Long.parseLong(headers[0]);
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	/**
	 * Reads a message expected to carry exactly one service part, unwrapping a single-part
	 * multipart/mixed.
	 */
	public final static ServicePartData readSingleMessage(File messageFile)
	throws Exception {
		SharedFileInputStream messageFileStream = null;
		try {
			ServicePartParser parser = new ServicePartParser();
			ServicePartData servicePartData = new ServicePartData();

			messageFileStream = new SharedFileInputStream(messageFile, 2048);

			Part part = new MimeMessage((Session) null, messageFileStream);
			servicePartData.setDispositionNotificationTo(getHeaderValue(part, "X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO"));
			servicePartData.setDispositionNotificationKeyId(getHeaderValue(part, "X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID"));

			// Only a MimeMultipart with exactly one part is unwrapped; zero or several parts raise
			// the "5 servicepart-error" failure, and a non-multipart message is parsed itself.
			if (part.isMimeType("multipart/mixed")) {
				Object content = part.getContent();
				if (content instanceof MimeMultipart) {
					MimeMultipart mpart = (MimeMultipart) content;
					if (mpart.getCount() == 1) {
						part = mpart.getBodyPart(0);
					} else {
						throw DispositionMessageException.createFailure("5 servicepart-error", 
								new Exception("Received service part message " +
										"with multiple content parts, but the service part type was not 'MULTIPAT'!")); 
					}
				}
			}

			ServicePartMessage entity = parseXmlPart(parser, part);
			// Unlike the multipart path, no Content-ID or revision headers are read, and the
			// message is added directly rather than as an entry.
			servicePartData.addMessage(entity);

			return servicePartData;
		} finally {
			FileCopy.closeQuietly(messageFileStream);
		}
	}

	private static ServicePartMessage parseXmlPart(ServicePartParser parser, Part part)
	throws Exception {
		// isMimeType ignores parameters, so "text/xml; charset=UTF-8" also matches.
		if (part.isMimeType("text/xml")) {
			return parser.parseStream(part.getInputStream());
		} else {
			throw new IllegalArgumentException("Invalid MIME type for a service part message! MIME type=" + part.getContentType());
		}
	}
}
