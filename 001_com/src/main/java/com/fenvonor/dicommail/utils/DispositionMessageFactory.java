/*
 * Both public methods differ only in where the recipient and the original message ID come from:
 * the partial data's disposition address or the mail data's primary address. Both pass through
 * create, which returns null when there is no recipient or when build throws a MessagingException.
 * build maps the disposition status to a disposition type and an optional field, then writes the
 * fields as the plain-text body of the notification part. A null disposition yields a plain
 * displayed receipt.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailConstants;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Builds the read receipts (message disposition notifications) that the DICOM e-mail sends for a
 * received message or one of its parts: a multipart/report whose message/disposition-notification
 * part holds the fields the mail library's DispositionParser reads (Original-Message-ID,
 * Disposition and the Warning, Error or Failure field with the comment). No receipt (null) when
 * the message asked for none, or when the receipt cannot be built (such as from an invalid
 * address): the callers then leave the message unacknowledged and try again later.
 */
public class DispositionMessageFactory {

	private DispositionMessageFactory() {
	}

	public static MimeMessage createDispositionMessage(String mailAddress, MessagePartialData partial,
			String uaHostName, DispositionMessageException disposition) {
		// The receipt goes to the partial's disposition address; if that is null, no receipt is
		// built.
		return create(mailAddress, partial.getAddressDispositionTo(), partial.getMessageID(), uaHostName, disposition);
	}

	public static MimeMessage createServiceDispositionMessage(String mailAddress, MailMessageData mailData,
			String uaHostName, DispositionMessageException disposition) {
		return create(mailAddress, mailData.getPrimaryAddress(), mailData.getMessageId(), uaHostName, disposition);
	}

	private static MimeMessage create(String mailAddress, InternetAddress to, String messageId, String uaHostName,
			DispositionMessageException disposition) {
		if (to == null) {
			return null;
		}
		try {
			return build(mailAddress, to, messageId, uaHostName, disposition);
		} catch (MessagingException e) {
			return null;
		}
	}

	private static MimeMessage build(String mailAddress, InternetAddress to, String messageId, String uaHostName,
			DispositionMessageException disposition) throws MessagingException {
		// Any status other than warning, error or failure keeps the type DISPLAYED and adds no
		// field. For example, STATUS_ERROR sets type DELETED_ERROR and the ERROR_PREFIX field.
		int status = (disposition == null) ? DispositionMessageException.STATUS_DISPLAYED : disposition.getStatus();
		String type = MailConstants.DISPLAYED;
		String field = null;
		if (status == DispositionMessageException.STATUS_WARNING) {
			type = MailConstants.DISPLAYED_WARNING;
			field = MailConstants.WARNING_PREFIX;
		} else if (status == DispositionMessageException.STATUS_ERROR) {
			type = MailConstants.DELETED_ERROR;
			field = MailConstants.ERROR_PREFIX;
		} else if (status == DispositionMessageException.STATUS_FAILURE) {
			type = MailConstants.DELETED;
			field = MailConstants.FAILURE_PREFIX;
		}

		InternetHeaders fields = new InternetHeaders();
		fields.addHeader("Reporting-UA", uaHostName);
		fields.addHeader("Final-Recipient", "rfc822; " + mailAddress);
		fields.addHeader(MailConstants.ORIGINAL_MESSAGE_ID_HEADER, messageId);
		fields.addHeader(MailConstants.DISPOSITION_HEADER, MailConstants.AUTOMATIC_ACTION_MDN_SENT + "; " + type);
		String comment = (disposition == null) ? null : disposition.getComment();
		// Without a comment the extra field is dropped completely, and the text part then shows
		// only the type.
		if (comment == null) {
			field = null;
		}
		if (field != null) {
			// The prefix is trimmed only for the header name; the text part below uses the
			// untrimmed prefix followed by the comment.
			fields.addHeader(field.trim(), comment);
		}
		StringBuilder content = new StringBuilder();
		// Each line has the form "Name: value", and each is ended with CRLF to form the body of
		// the notification part.
		for (Enumeration<?> lines = fields.getAllHeaderLines(); lines.hasMoreElements();) {
			content.append(lines.nextElement()).append("\r\n");
		}
		InternetHeaders partHeaders = new InternetHeaders();
		partHeaders.setHeader(MailConstants.CONTENT_TYPE_HEADER, MailConstants.DISPOSITION_NOTIFICATION_TYPE);
		// String.getBytes turns characters that US-ASCII cannot hold into '?', so a non-ASCII
		// comment or address is changed in the notification part.
		MimeBodyPart notification = new MimeBodyPart(partHeaders, content.toString().getBytes(StandardCharsets.US_ASCII));

		MimeBodyPart text = new MimeBodyPart();
		text.setText((field == null) ? type : field + comment);
		// The readable text part goes first and the notification second, the order a
		// multipart/report uses.
		MimeMultipart report = new MimeMultipart("report; report-type=disposition-notification");
		report.addBodyPart(text);
		report.addBodyPart(notification);

		// No session is attached; saveChanges fills in the derived headers, such as the content
		// type of the multipart, before the message is returned.
		MimeMessage message = new MimeMessage((Session) null);
		message.setFrom(new InternetAddress(mailAddress));
		message.setRecipient(MimeMessage.RecipientType.TO, to);
		message.setSentDate(new Date());
		message.setContent(report);
		message.saveChanges();
		return message;
	}
}
