/*
 * Extracts the disposition-notification data from a received MIME file into a MessageContent, or
 * builds one from an already parsed service-part notification. parseDisposition opens the file and
 * delegates to parseDispositionMessage. That method looks for the first
 * message/disposition-notification part and takes the original message ID and disposition from it,
 * falling back to the headers inside the part's body. The Failure, Error and Warning fields are
 * only filled when both values were found.
 */
package com.fenvonor.mail.create;

import com.fenvonor.mail.message.MessageContent;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.mail.servicepart.messages.DispositionNotification;
import com.fenvonor.tools.io.FileCopy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

public class DispositionParser {

	public static MessageContent parseDisposition(SecureFileMessage ref) throws IOException, MessagingException {
		File file;
		InputStream in = null;
		MimeMessage mim;
		
		file = ref.getFile();
		try {
			in = new SharedFileInputStream(file, 16 * 1024);
			mim = new MimeMessage((Session) null, in);
			return parseDispositionMessage(ref, mim);
		} finally {
			FileCopy.closeQuietly(in);
		}
	}
	
	private static MessageContent parseDispositionMessage(SecureFileMessage ref, MimeMessage mim) throws IOException, MessagingException {
		MessageContent msgContent;
		
		msgContent = new MessageContent(ref);
		MimeMultipart mmp = null;
		MimeBodyPart dispositionNotification = null;
		InternetHeaders headers = null;
	
		mmp = (MimeMultipart)mim.getContent();
		// Only the first disposition-notification part is used; later ones are ignored.
		for (int i = 0, c = mmp.getCount(); i < c; i++) {
			MimeBodyPart mPart = (MimeBodyPart) mmp.getBodyPart(i);
			if (mPart.isMimeType("message/disposition-notification")) {
				dispositionNotification = mPart;
				break;
			}	
		}

		// Read the basic headers from the MIME headers of the disposition notification part and alternatively from the headers in its content.
		if (dispositionNotification != null) {
			msgContent.setTitle(dispositionNotification.getHeader("Original-Message-ID", null));
			msgContent.setSummary(dispositionNotification.getHeader("Disposition", null));
			// If the MIME headers lack the message ID, the summary is cleared and both values are
			// re-read together from the header block in the part's body, so they never come from
			// mixed sources.
			if (msgContent.getTitle() == null) {
				msgContent.setSummary(null);
				headers = readHeaders(dispositionNotification);
				if (headers != null) {
					msgContent.setTitle(headers.getHeader("Original-Message-ID", null));
					msgContent.setSummary(headers.getHeader("Disposition", null));
				}
			}
		}
		
		// With no matching part, or a missing ID or disposition, the content is returned without
		// the Failure, Error and Warning fields.
		if ((dispositionNotification == null) || (msgContent.getTitle() == null) || (msgContent.getSummary() == null)) {
			return msgContent;
		}

		// Read the disposition header fields from the content headers if they were read, otherwise from the MIME headers of the part.
		if (headers != null) {
			msgContent.setBlindCopies(headers.getHeader("Failure ".trim()));
			msgContent.setCopies(headers.getHeader("Error ".trim()));
			msgContent.setRecipients(headers.getHeader("Warning ".trim()));
		} else {
			msgContent.setBlindCopies(dispositionNotification.getHeader("Failure ".trim()));
			msgContent.setCopies(dispositionNotification.getHeader("Error ".trim()));
			msgContent.setRecipients(dispositionNotification.getHeader("Warning ".trim()));
		}
		
		return msgContent;
	}
	
	private static InternetHeaders readHeaders(Part part) throws MessagingException, IOException {
		InputStream in = null;
		try {
			in = part.getInputStream();
			return new InternetHeaders(in);
		} finally {
			FileCopy.closeQuietly(in);
		}
	}
	
	/**
	 * The batch list is stored as given. The summary stays null because the service-part
	 * notification supplies only an ID and a list of notifications.
	 */
	public static MessageContent fromServiceMessage(SecureFileMessage msg, DispositionNotification message) {
		MessageContent content = new MessageContent(msg);
		String messageId;
		List batch;
		messageId = message.getMessageId();
		batch = message.getNotifications();
		content.setTitle(messageId);
		content.setSummary(null);
		content.setBatch(batch);
		return content;
	}
		
}
