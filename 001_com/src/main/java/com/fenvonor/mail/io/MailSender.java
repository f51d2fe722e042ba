package com.fenvonor.mail.io;

import com.fenvonor.mail.io.split.MessageSplitter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

/**
 * Sends MIME messages over connections from SmtpConnectionPool. Every connection taken is handed
 * back in a finally block, also when sending fails.
 */
public class MailSender
{
	private static final String DEFAULT_SUBJECT = "No subject";

	private static final int BUFFER_SIZE = 32768;
	
	private final MailConfig config;
	
	/**
	 * Decides from the file whether a mail is too large and splits it into several messages.
	 */
	private final MessageSplitter settings;
	
	private final Logger logger;
	
	public MailSender(final MailConfig config, final String outputPath, final Logger logger)
	{
		this.config = config;
		this.settings = new MessageSplitter(outputPath);
		this.logger = logger;
	}
	
	/**
	 * Initialize the maximum message size for this sender object.
	 * 
	 * @param size
	 * 		The size in bytes.
	 */
	public final void setTimeout(final long size)
	{
		// The value is the size limit in bytes used by the splitter, not a time.
		settings.setMaxSize(size);
	}
	
	/**
	 * Closes the connection the pool provides for the given config.
	 */
	public static final void closeConnection(final MailConfig ma) throws NoSuchProviderException, MessagingException
	{
		final SmtpConnectionPool cp = SmtpConnectionPool.getInstance();
		
		final Transport con = cp.createConnection(ma);
		
		// If no connection exists anyhow, nothing happens
		if (con != null)
		{
			con.close();
		}
	}
	
	/**
	 * Validates that the message contains at last one recipient and a sender.
	 * 
	 * @param msg
	 * 		The message.
	 * 
	 * @throws MessagingException
	 * 	In case of errors and trouble in general.
	 * 
	 * @throws IllegalArgumentException 
	 *  If the message does not meet the requirements.
	 */
	private static void validateMessage(final MimeMessage msg) throws MessagingException, IllegalArgumentException
	{
		// A null and an empty recipient array are both rejected before any connection is taken.
		if ((msg.getAllRecipients() == null) || (msg.getAllRecipients().length == 0))
		{
			throw new IllegalArgumentException("There must be at last one recipient!");
		}
		
		if ((msg.getFrom() == null) || (msg.getFrom().length == 0))
		{
			throw new IllegalArgumentException("There must be at last one from address!");
		}
	}
	
	/**
	 * If the subject or sent date field are empty, the subject field gets 
	 * set to 'No subject', and the sent date to the current time.
	 * 
	 * @param msg
	 * 		The message.
	 * 
	 * @throws MessagingException 
	 * 	In case of errors and trouble in general.
	 */
	public static void applyDefaults(final MimeMessage msg) throws MessagingException
	{
		// Only missing values are filled; an existing subject or sent date is kept.
		if (null == msg.getSubject())
		{
			msg.setSubject(DEFAULT_SUBJECT);
		}
		
		if (null == msg.getSentDate())
		{
			msg.setSentDate(new Date());
		}
	}

	/**
	 * Sends a file containing MIME data. The file gets opened in shared 
	 * mode.
	 * 
	 * @param f
	 * 		The file. All contents
	 * 		of this file will be sent, so make sure that it contains end-of-mail 
	 * 		delimeters. When this method returns, the file will be closed.
	 * 
	 * @throws MessagingException 
	 * 	In case of errors and trouble in general.
	 * @throws IOException 
	 *  In case of I/O errors.
	 * @throws MailSendFailedException 
	 *  When the mail could not be sent. 
	 */
	public static void sendFile(final MailConfig config, final File f) throws MessagingException, 
		MailSendFailedException, IOException
	{
		SharedFileInputStream in = null;
		
		try
		{
			in = new SharedFileInputStream(f, BUFFER_SIZE);
			// The message reads its content from the shared stream, which the finally block closes
			// even when parsing or sending fails.
			final MimeMessage mm = new MimeMessage(Session.getInstance(System.getProperties()), in);
			
			MailSender.send(config, mm);
						
			return;
		}
		finally
		{
			FileCopy.closeQuietly(in);
		}
	}
	
	/**
	 * Sends a message, check for common issues such as subject, recipient,
	 * send date, etc.
	 * 
	 * @param msg
	 * 		A mime message object with recipients, sender, subject, body,
	 * 		attachments, or nothing of this, if you are daring...
	 * 
	 * @throws MessagingException 
	 * 	In case of errors and trouble in general.
	 * @throws MailSendFailedException 
	 *  When the mail could not be sent. 
	 */
	public static final void send(final MailConfig config, final MimeMessage msg) throws 
		MessagingException, MailSendFailedException
	{
		// Validation runs before defaults and before a connection is taken, so a rejected message
		// uses no connection.
		validateMessage(msg);
		
		applyDefaults(msg);
		
		final SmtpConnectionPool cp = SmtpConnectionPool.getInstance();
		
		Transport con = null;
		
		try
		{
			con = cp.getConnection(config);
			
			try
			{
				// Any Throwable from sending becomes MailSendFailedException; errors while getting
				// the connection pass through unwrapped.
				con.sendMessage(msg, msg.getAllRecipients());
			}
			catch (final Throwable t)
			{
				throw new MailSendFailedException("Failed to send the message!", t);
			}
		}
		finally
		{
			if (con != null)
			{
				// Closes the connection or gives it back to the pool.
				cp.releaseConnection(con);
			}
		}
	}
	
	/**
	 * Same as {@link MailSender#send(MailConfig, MimeMessage)} except that the id of the mail will returned.
	 * 
	 * @param msg The mime message.
	 * @return Id of the mail as set in the message before sending it.
	 * @throws MessagingException
	 * @throws MailSendFailedException
	 */
	public final String sendAndGetId(final MimeMessage msg) throws MessagingException,
			MailSendFailedException
	{
		validateMessage(msg);
		
		applyDefaults(msg);
		
		final SmtpConnectionPool cp = SmtpConnectionPool.getInstance();
		
		Transport con = null;
		
		String id = null;
		
		try
		{
			// Read from the Message-ID header before sending; null when the message has none.
			id = msg.getMessageID();
			// Timings feed only the debug log below.
			long start = System.currentTimeMillis();
			con = cp.getConnection(config);
			long safeAfterConnect = System.currentTimeMillis();
			
			try
			{
				con.sendMessage(msg, msg.getAllRecipients());
				if (logger.debugIsEnabled())
				{
					long email = System.currentTimeMillis();
					logger.debug(" Get connection duration (ms): " + (safeAfterConnect - start));
					logger.debug(" Send duration (ms): " + (email - safeAfterConnect));
				}
			}
			catch (final Throwable t)
			{
				throw new MailSendFailedException("Failed to send the message!", t);
			}
		}
		finally
		{
			if (con != null)
			{
				// Closes the connection or gives it back to the pool.
				cp.releaseConnection(con);
			}
		}
		
		return id;
	}
	
	/**
	 * Method sends mail from a given file. If the message has to be split, all parts
	 * are sent over the same connection.
	 * 
	 * @param file
	 *            The File with the mail content.
	 * @return id of the message read from the file.
	 * @throws MessagingException
	 * @throws IOException
	 * @throws MailSendFailedException
	 */
	public final String sendFileAndGetId(final File file) throws MessagingException,
			IOException, MailSendFailedException
	{
		final SmtpConnectionPool cp = SmtpConnectionPool.getInstance();
		
		SharedFileInputStream in = null;
		String lastId = null;
		Transport con = null;
		
		try
		{
			in = new SharedFileInputStream(file, BUFFER_SIZE);
			// Validation and defaults apply to the whole mail read from the file, before any
			// split.
			MimeMessage rawMail = new MimeMessage(Session.getInstance(System.getProperties()), in);
			
			validateMessage(rawMail);
			applyDefaults(rawMail);
			
			// The returned id comes from the unsplit mail, not from the split parts.
			lastId = rawMail.getMessageID();
			
			final List<MimeMessage> messages;
			if (settings.isSplitRequired(file))
			{
				messages = settings.splitMessage(file, rawMail);
			}
			else
			{
				messages = new ArrayList<MimeMessage>(1);
				messages.add(rawMail);
			}
			
			// Get connection from connection pool, since only one connection for all messages
			long start = System.currentTimeMillis();
			try
			{
				con = cp.getConnection(config);
			}
			catch (final Throwable t)
			{
				// Unlike send, a failure to get the connection is also wrapped as
				// MailSendFailedException.
				throw new MailSendFailedException("Failed to connect to the mail server!", t);
			}
			long safeAfterConnect = System.currentTimeMillis();
			// Send messages using already opened connection
			try
			{
				// All parts go over the one connection in list order. A failure on one part stops
				// the rest; parts already sent stay sent.
				for (final MimeMessage msg : messages)
				{
					con.sendMessage(msg, msg.getAllRecipients());
				}
				if (logger.debugIsEnabled())
				{
					long email = System.currentTimeMillis();
					logger.debug(" Get connection duration (ms): " + (safeAfterConnect - start));
					logger.debug(" Send duration (ms): " + (email - safeAfterConnect));
				}
			}
			catch (final Throwable t)
			{
				throw new MailSendFailedException("Failed to send the message!", t);
			}
		}
		finally
		{
			// The stream closes before the connection is released.
			FileCopy.closeQuietly(in);
			try
			{
				if (con != null)
				{
					// Closes the connection or gives it back to the pool.
					cp.releaseConnection(con);
				}
			}
			catch (Throwable e)
			{
				// Only logged, so a release failure cannot replace the result or an exception
				// already thrown.
				logger.info("Failed to release pooled connection!", e);
			}
		}
		return lastId;
	}
}
