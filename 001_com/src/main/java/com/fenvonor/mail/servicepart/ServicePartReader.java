package com.fenvonor.mail.servicepart;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.message.MailDraft;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageRef;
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

/**
 * This class allows the parsing of servicepart message files.
 */
public class ServicePartReader
{
	/**
	 * Reads a file which contains one servicepart message and returns a parsed servicepart message.
	 * @param messageFile	The file which contains one servicepart message
	 * @return A valid servicepart message draft
	 * @throws Exception Thrown, if any system error occurs, which prevent reading a servicepart message from file.
	 */
	public static final MailDraft readServicePartFile(File messageFile) throws Exception
	{
		// Declared outside the try so the finally block can close it on every exit path.
		SharedFileInputStream inputStream = null;
		try
		{
			final ServicePartParser servicePartParser = new ServicePartParser();
			final MailDraft result = new MailDraft();
			// MimeMessage may read parts from this stream on demand, so every part is parsed
			// before the finally block closes it.
			inputStream = new SharedFileInputStream(messageFile, 2048);
			// No session is needed because the message is only read, never sent.
			final MimeMessage mime = new MimeMessage((Session)null, inputStream);
			// Subject and body hold the disposition header values; each is null when its header is
			// missing.
			result.setSubject(getHeaderValue(mime, "X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO"));
			result.setBody(getHeaderValue(mime, "X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID"));
			// A multipart/mixed message must hold exactly one part; any other message is taken as
			// a single part and must be text/xml itself.
			if (mime.isMimeType("multipart/mixed") && (mime.getContent() instanceof MimeMultipart mime2))
			{
				if (mime2.getCount() != 1)
					throw DispositionMessageException
							.createFailure(
									"5 servicepart-error",
									new Exception(
											"Received service part message with multiple content parts, but the service part type was not 'MULTIPAT'!"));
				else
					result.addAttachment(parseServicePartPart(servicePartParser, mime2.getBodyPart(0)));
			}
			else
			{
				result.addAttachment(parseServicePartPart(servicePartParser, mime));
			}
			return (result);
		}
		finally
		{
			FileCopy.closeQuietly(inputStream);
		}
	}

	/**
	 * Reads a file which contains servicepart messages as parts of a multipart message and returns the parsed servicepart messages.
	 * @param messageFile	The file which contains the servicepart messages
	 * @return A valid servicepart message draft.
	 * @throws Exception Thrown, if any system error occurs, which prevent reading a servicepart message from file
	 */
	public static final MailDraft readMultipartServicePart(File messageFile) throws Exception
	{
		SharedFileInputStream inputStream = null;
		try
		{
			final ServicePartParser servicePartParser = new ServicePartParser();
			final MailDraft result = new MailDraft();
			inputStream = new SharedFileInputStream(messageFile, 512);
			final MimeMessage mime = new MimeMessage((Session)null, inputStream);
			result.setSubject(getHeaderValue(mime, "X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO"));
			result.setBody(getHeaderValue(mime, "X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID"));
			// Each message must have a MIME type of multipart/mixed. Each part is a single
			// service part message with a content-id
			if (mime.isMimeType("multipart/mixed"))
			{
				// The content of a multipart/mixed message is expected to be a MimeMultipart; any
				// other content type fails this cast.
				final MimeMultipart mime2 = (MimeMultipart) mime.getContent();
				final int count = mime2.getCount();
				for (int i = 0; i < count; i++)
				{
					final BodyPart part = mime2.getBodyPart(i);
					// Null when the part has no Content-ID header.
					final String contentId = getHeaderValue(part, "Content-ID");
					final ServicePartBase spMessage = parseServicePartPart(servicePartParser, part);
					final MessageRef spRef = new MessageRef(spMessage, contentId);
					spMessage.setSystemId(getRevisionSystemId(part));
					// The revision number from the part header is stored as the sent time; it is 0
					// when the header is missing or invalid.
					spMessage.setSentTime(getRevisionNumber(part));
					result.addAttachment(spRef);
				}
			}
			else
				throw new IllegalArgumentException("Invalid MIME type for a multipart service part message! MIME type=" + mime.getContentType());
			return (result);
		}
		finally
		{
			FileCopy.closeQuietly(inputStream);
		}
	}

	/**
	 * Only text/xml parts are accepted; the parser reads the part's content stream.
	 */
	private static ServicePartBase parseServicePartPart(final ServicePartParser servicePartParser, final Part part) throws Exception
	{
		if (part.isMimeType("text/xml"))
			return (servicePartParser.parseStream(part.getInputStream()));
		else
			throw new IllegalArgumentException("Invalid MIME type for a service part message! MIME type=" + part.getContentType());
	}

	/**
	 * Returns only the first value when a header occurs more than once, and null when it is
	 * missing.
	 */
	private static String getHeaderValue(Part part, String headerName) throws MessagingException
	{
		final String[] headerValues = part.getHeader(headerName);
		if (headerValues != null)
			if (headerValues.length > 0)
				return (headerValues[0]);
		// Header value not found
		return (null);
	}

	private static long getRevisionNumber(BodyPart part) throws MessagingException
	{
		String[] revisionHeaders = part.getHeader("X-VISUS-REVISION-NUMBER");
		// Exactly one header is required; none or several headers give 0.
		if (revisionHeaders != null && revisionHeaders.length == 1)
		{
			try
			{
				// No trimming is done, so "42" gives 42 while " 42" or "4x" fall through to 0.
				return (Long.parseLong(revisionHeaders[0]));
			}
			catch (NumberFormatException numberFormatException)
			{
			}
		}
		return (0);
	}

	private static String getRevisionSystemId(BodyPart part) throws MessagingException
	{
		String[] systemIdHeaders = part.getHeader("X-VISUS-REVISION-SYSTEM-ID");
		// Exactly one header is required; otherwise the result is null.
		if (systemIdHeaders != null && systemIdHeaders.length == 1 && StringTool.isDefined(systemIdHeaders[0]))
		{
			// 1 to 63 letters, digits or hyphens, never starting or ending with a hyphen: "sys-01"
			// is accepted, "-sys" and any 64-character value are rejected.
			if (systemIdHeaders[0].matches("[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?"))
				return (systemIdHeaders[0]);
		}
		return (null);
	}

}
