package com.fenvonor.mail.ad;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.ae.ErrorCodes;
import com.fenvonor.mail.ae.TelemedicineHeaders;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.IOException;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

/**
 * Reads and writes the mail and telemedicine headers of stored mails and their parts.
 */
public class HeaderUtils implements TelemedicineHeaders
{
	private static final int BUFFER_SIZE = 16 * 1024;

	/**
	 * Reads the headers of the mail stored in the file. The content type goes to the key id; for a
	 * message/partial mail its id, number and total go to fingerprint, key length and flags. The
	 * set headers go to the settings and the service part header to the remark.
	 */
	public static SecureFileMessage parseHeaders(File file) throws IOException, MessagingException
	{
		SharedFileInputStream in = null;
		try
		{
			in = new SharedFileInputStream(file, BUFFER_SIZE);
			final MimeMessage mime = new MimeMessage((Session) null, in);
			final SecureFileMessage result = new SecureFileMessage(file);
			final String contentType = mime.getContentType();

			result.setKeyId(contentType);
			if ((contentType != null) && contentType.startsWith("message/partial"))
			{
				final ContentType type = new ContentType(contentType);
				result.setFingerprint(type.getParameter("id"));
				result.setKeyLength(toInt(type.getParameter("number")));
				result.setFlags(toInt(type.getParameter("total")));
			}

			final TelemedicineSet set = readSet(mime);
			if (set != null)
			{
				result.setLabelText(set.getId());
				result.setLength(set.getPart());
				result.setMode(set.getTotal());
			}
			result.setRemark(mime.getHeader(SERVICEPART_HEADER, null));

			final Address[] from = mime.getFrom();
			if ((from != null) && (from.length > 0) && (from[0] instanceof InternetAddress))
			{
				result.setSender((InternetAddress) from[0]);
			}
			result.setTo(toInternetAddresses(mime.getRecipients(Message.RecipientType.TO)));
			result.setCc(toInternetAddresses(mime.getRecipients(Message.RecipientType.CC)));
			result.setReplyTo(parseAddress(mime.getHeader("Disposition-Notification-To", null)));
			result.setSubject(mime.getSubject());
			result.setMessageId(mime.getMessageID());
			return result;
		}
		finally
		{
			FileCopy.closeQuietly(in);
		}
	}

	/**
	 * Checks the set headers inside the mail content against those of the outer mail. A mail
	 * without set headers on either level passes; otherwise the inner set needs an id and a part,
	 * and the outer set must carry the same id, part and total.
	 *
	 * @param outer the set headers of the outer mail
	 * @param inner the set headers of the mail content
	 */
	public static void verifyHeaders(TelemedicineSet outer, TelemedicineSet inner) throws DispositionMessageException
	{
		if (isEmpty(outer) && isEmpty(inner))
		{
			return;
		}
		if ((inner == null) || !StringTool.isDefined(inner.getId()))
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_INTERN_ID_MISSING);
		}
		if (inner.getPart() <= 0)
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_INTERN_PART_MISSING);
		}
		if ((outer != null) && (outer.getTotal() > 0) && (inner.getTotal() <= 0))
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_INTERN_TOTAL_MISSING);
		}
		if (isEmpty(outer))
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_MISSING);
		}
		if (!StringTool.isDefined(outer.getId()))
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_ID_MISSING);
		}
		if (!outer.getId().equals(inner.getId()))
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_ID_DIFFERS);
		}
		if (outer.getPart() <= 0)
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_PART_MISSING);
		}
		if (outer.getPart() != inner.getPart())
		{
			throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_PART_DIFFERS);
		}
		if (inner.getTotal() > 0)
		{
			if (outer.getTotal() <= 0)
			{
				throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_TOTAL_MISSING);
			}
			if (outer.getTotal() != inner.getTotal())
			{
				throw DispositionMessageException.createFailure(ErrorCodes.SET_TAG_EXTERN_TOTAL_DIFFERS);
			}
		}
	}

	/**
	 * @return the set headers of the part, or null if it has no set id header
	 */
	public static TelemedicineSet readCertificate(Part part) throws MessagingException
	{
		return readSet(part);
	}

	/**
	 * @return the set headers of the message, or null if it has no set id header
	 */
	public static TelemedicineSet readSetHeaders(MimeMessage message) throws MessagingException
	{
		return readSet(message);
	}

	/**
	 * @return the address of the Sender header, or null if there is none
	 */
	public static InternetAddress readSender(MimeMessage message) throws MessagingException
	{
		final Address sender = message.getSender();
		return (sender instanceof InternetAddress) ? (InternetAddress) sender : null;
	}

	/**
	 * Sets the Sender header; a null sender leaves the message unchanged.
	 */
	public static void writeSender(MimeMessage message, InternetAddress sender) throws MessagingException
	{
		if (sender != null)
		{
			message.setSender(sender);
		}
	}

	private static TelemedicineSet readSet(Part part) throws MessagingException
	{
		final String[] ids = part.getHeader(SETID_HEADER);
		if ((ids == null) || (ids.length == 0))
		{
			return null;
		}
		return new TelemedicineSet(ids[0], toInt(first(part, SETPART_HEADER)), toInt(first(part, SETTOTAL_HEADER)));
	}

	private static boolean isEmpty(TelemedicineSet set)
	{
		return (set == null) || ((set.getId() == null) && (set.getPart() < 0) && (set.getTotal() < 0));
	}

	private static String first(Part part, String name) throws MessagingException
	{
		final String[] values = part.getHeader(name);
		return ((values != null) && (values.length > 0)) ? values[0] : null;
	}

	/**
	 * A missing or non-numeric value gives -1.
	 */
	private static int toInt(String value)
	{
		if (value == null)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static InternetAddress[] toInternetAddresses(Address[] addresses)
	{
		if (addresses == null)
		{
			return new InternetAddress[0];
		}
		final InternetAddress[] result = new InternetAddress[addresses.length];
		for (int i = 0; i < addresses.length; i++)
		{
			result[i] = (InternetAddress) addresses[i];
		}
		return result;
	}

	private static InternetAddress parseAddress(String value)
	{
		if (!StringTool.isDefined(value))
		{
			return null;
		}
		try
		{
			return new InternetAddress(value);
		}
		catch (AddressException e)
		{
			return null;
		}
	}
}
