package com.fenvonor.mail.io;

import com.fenvonor.mail.io.partial.PartialSplitter;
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
 * Sends mail through connections borrowed from SmtpConnectionPool. Every borrowed transport is
 * handed back in a finally block.
 */
public class MailSender {

    private static final String DEFAULT_SUBJECT = "No subject";
    /**
     * 32 KB, i.e. 32768 bytes, of buffer for reading mail files.
     */
    private static final int BUFFER_SIZE = 1024 * 32;

    private final MailServerConfig config;
    private final PartialSplitter metadata;

    /**
     * stats object for cluster use
     */
    private final Logger logger;

    /**
     * Construct a new Mailsender and set the server config
     * @param cfg - server config
     * @param partialIdPrefix - prefix which will used for the partial message tag
     * @param logger - stats object for cluster
     */
    public MailSender(MailServerConfig cfg, String partialIdPrefix, final Logger logger) {
    	this.config = cfg;
        this.metadata = new PartialSplitter(partialIdPrefix);
        this.logger = logger;

    }

    /**
     * Set the timestamp for the Mailsender
     * @param timestamp - timestamp in ms
     */
    public final void setTimestamp( final long timestamp ) {
    	this.metadata.setMaxPartSize(timestamp);
    }
    
    /**
     * Makes sure all resources used are cleaned up
     * @param config - mailserver config
     * @throws NoSuchProviderException
     * @throws MessagingException
     */
    public static final void releaseConnection(final MailServerConfig config) throws NoSuchProviderException, MessagingException {
        Transport transport = SmtpConnectionPool.getInstance().openTransport(config);
        try {
	        if(transport != null) {
	            transport.close();
	        }
		} catch (NoSuchProviderException e) {
			throw MailSender.rethrow(MailSender.unwrap(e));
		}
    }


    /**
     * Check the provided mime message for valid from and to addresses
     * @param message - mime message for validation
     * @throws MessagingException
     * @throws IllegalArgumentException
     */
    private static void validateAddresses(final MimeMessage message) throws MessagingException, IllegalArgumentException {
    	try {
            // getAllRecipients returns null when no recipient header is set, hence both checks.
            // These IllegalArgumentExceptions are unchecked and pass through the catch below
            // unchanged.
            if (message.getAllRecipients() == null || message.getAllRecipients().length == 0) {
                throw new IllegalArgumentException("There must be at last one recipient!");
            }
            if (message.getFrom() == null || message.getFrom().length == 0) {
                throw new IllegalArgumentException("There must be at last one from address!");
            }
        } catch (MessagingException e) {
			throw MailSender.rethrow(MailSender.unwrap(e));
		}
    }

    /**
     * Check the provided mime message for valid subject and sent date
     * @param message
     * @throws MessagingException
     */
    public static void applyDefaults(final MimeMessage message) throws MessagingException {
        try {
			// Only missing values are filled in; a subject or sent date already present is kept.
			if (message.getSubject() == null) {
			    message.setSubject(DEFAULT_SUBJECT);
			}
			if (message.getSentDate() == null) {
			    message.setSentDate(new Date());
			}
		} catch (MessagingException e) {
			throw MailSender.rethrow(MailSender.unwrap(e));
		}
    }

    /**
     * Try to sending a file which should be a mail
     *  @throws MessagingException
     */
    public static void sendFile(final MailServerConfig cfg, final File partOfMail) throws MessagingException, MailSendFailedException, IOException {
        SharedFileInputStream input = null;
        try {
            input = new SharedFileInputStream(partOfMail, BUFFER_SIZE);
            MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()), input);
            // The stream must stay open until sending finishes, because a message parsed from a
            // SharedFileInputStream reads its content from the file lazily.
            sendMessage(cfg, message);
        } finally {
            FileCopy.closeQuietly(input);
        }
    }

    /**
     * Send the provided mimemessage
     * 
     * @throws MessagingException, MailSendFailedException
     */
    public static final void sendMessage( final MailServerConfig cfg, final MimeMessage message) throws MessagingException, MailSendFailedException {
        try {
			// Validation runs first, so a message without addresses is rejected before defaults
			// modify it.
			validateAddresses(message);
			applyDefaults(message);
			
			SmtpConnectionPool pool = SmtpConnectionPool.getInstance(); 
			Transport transport = null;
	        try{
			    transport = pool.getConnection( cfg );
	            try{
					// Any send failure, runtime errors included, becomes a
					// MailSendFailedException.
					transport.sendMessage(message, message.getAllRecipients());
				} catch (Throwable e) {
					throw new MailSendFailedException( "Failed to send the message!", e );
				}
	        } finally {
	            try {
					if(transport != null) {
					    pool.releaseConnection(transport);
					}
				} catch (Throwable e) {
					// An exception thrown while releasing the connection replaces any exception
					// already leaving the try block.
					throw MailSender.rethrow(MailSender.unwrap(e));
				}
	        }
		} catch (Throwable e) {
			// Everything is rethrown as it is, including MailSendFailedException and
			// IllegalArgumentException; rethrow only hides the checked type from the compiler.
			throw MailSender.rethrow(MailSender.unwrap(e));
		}
    }

    /**
     * Send a message, and return the messageId
     * @param message - requested mimemessage
     * @return
     * @throws MessagingException
     * @throws MailSendFailedException
     */
    public final String sendMessageWithId(final MimeMessage message) throws MessagingException, MailSendFailedException {
    	try {
			validateAddresses(message);
			applyDefaults(message);
			
			SmtpConnectionPool pool = SmtpConnectionPool.getInstance(); 
			String messageId = null;
			Transport transport = null;
            long startTime=0, dcTime=0, connTime=0;
            try{
                // The id is read before sending, so only a Message-ID already present in the
                // message is returned; otherwise the result is null.
                messageId = message.getMessageID();
                startTime = System.currentTimeMillis();
                transport = pool.getConnection( config  );
                dcTime = System.currentTimeMillis();
    			try{
					transport.sendMessage(message, message.getAllRecipients());
                    // Timings are taken only when debug logging is on, so connTime stays 0
                    // otherwise.
                    if(logger.debugIsEnabled()) {
                        connTime = System.currentTimeMillis();
                        logger.debug(" Get connection duration (ms): "+(dcTime-startTime));
                        logger.debug(" Send duration (ms): "+(connTime-dcTime));
                    }
				} catch (Throwable t) {
					throw new MailSendFailedException("Failed to send the message!", t);
				}
            } 
            finally {
                try {
					if(transport != null) {
					    pool.releaseConnection(transport);
					}
				} catch (Throwable e) {
					throw MailSender.rethrow(MailSender.unwrap(e));
				}
            }

            return messageId;
		} catch (Throwable e) {
			throw MailSender.rethrow(MailSender.unwrap(e));
		}
    }

 	/**
 	 * Send a file, and return the messageId
 	 * @param partOfMail - file of mail
 	 * @throws MessagingException
 	 * @throws MailSendFailedException
 	 * @throws IOException
 	 */
    public final String sendFileWithId(final File partOfMail) throws MessagingException, IOException, MailSendFailedException {
    	SmtpConnectionPool pool = SmtpConnectionPool.getInstance(); 
        String messageId = null;
        List<MimeMessage> messages = null;
        SharedFileInputStream input = null;
        Transport transport = null;
        long startTime=0, dcTime=0, connTime=0;
        try {
        	input = new SharedFileInputStream(partOfMail, BUFFER_SIZE);
        	MimeMessage srcMsg = new MimeMessage(Session.getInstance(System.getProperties()), input);
        	validateAddresses(srcMsg);
        	applyDefaults(srcMsg);
        	
            // The id comes from the source message before any split, so the caller gets this id
            // even when several parts are sent.
            messageId = srcMsg.getMessageID();
            
            // When a split is needed, PartialSplitter turns the file into several messages;
            // otherwise the parsed message is the only entry.
            if (metadata.needsSplit(partOfMail)) {
                messages = metadata.splitMessage(partOfMail, srcMsg);
            } else {
                messages = new ArrayList<>(1);
                messages.add(srcMsg);
            }
            
            startTime = System.currentTimeMillis();
            try {
				transport = pool.getConnection( config  );
			} catch (Throwable t) {
				throw new MailSendFailedException("Failed to connect to the mail server!", t);
			}
			
            dcTime = System.currentTimeMillis();
            try{
    			// All parts go over one connection, in order. A failure stops the loop, leaving
    			// earlier parts already sent and later ones unsent.
    			for (MimeMessage message : messages) {
    				transport.sendMessage(message, message.getAllRecipients());
    			}
                if(logger.debugIsEnabled()) {
                    connTime = System.currentTimeMillis();
                    logger.debug(" Get connection duration (ms): "+(dcTime-startTime));
                    logger.debug(" Send duration (ms): "+(connTime-dcTime));
                }
			} catch (Throwable t) {
				throw new MailSendFailedException("Failed to send the message!", t);
			}
        } finally {
            // resource clean up
        	FileCopy.closeQuietly(input);
        	// Release failures are only logged here, so they cannot replace the send result or its
        	// exception.
        	try {
        		if(transport != null) {
				    pool.releaseConnection(transport);
				}
			} catch (Throwable t) {
				logger.info("Failed to release pooled connection!", t);
			}
        }

        return messageId;
    }
    
    /**
     * hands the given throwable back unchanged
     * 
     * @param e
     * @return
     */
    private static Throwable unwrap(Throwable e) {
		return e;
	}

    /**
     * throws the given throwable without declaring its checked type
     * 
     * @param thrown
     * @return never returns
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, is thrown unchanged.
        // The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
