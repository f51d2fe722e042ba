package com.fenvonor.mail.io;

/**
 * Config interface for the transport towards a mail service. Users are
 * supposed to implement this interface to provide needed config settings. This
 * includes the transport settings (host, port, etc.), but also some options
 * such as retries, maximum attachment sizes, etc.
 */
public interface MailConfig
{
	/**
	 * @return The name for the sender of a mail.
	 */
	public String getDisplayName();

	/**
	 * @return The sender's mail login 
	 */
	public String getMailAddress();
	
	/**
	 * @return The sender's mail address 
	 */
	public String getFromAddress();
	
	/**
	 * @return Number of how often the sending of a E-Mail should be retried. 
	 */
	public int getRetryCount();
	
	/**
	 * Defines if a login to the mail server is required.
	 */
	public boolean isAuthRequired();
	
	/**
	 * @return True if STARTTLS should be used on sending side	
	 */
	public boolean isStartTls();

	/**
	 * @return true if mail commands should be echoed to standard out
	 */
	public boolean isDebug();
	
	/**
	 * @return If true, accept invalid SSL certificates.
	 */
	public boolean isTrustAll();
	
	/**
	 * @return The maximum number of receivers for a single mail.
	 */
	public int getMaxRecipients();
	
	/**
	 * @return The maximum size in bytes of an incoming attachment.
	 */
	public int getMaxAttachmentSize();
	
	/**
	 * @return The maximum number of connections that should be hold by the pool.
	 */
	public int getPoolSize();
	
	public int getBatchSize();
	
	/**
	 * @return a username which might be required to log on to the mail server if isAuthRequired()
	 * returns true.
	 */
	public String getUsername();
	
	/**
	 * @return a password which might be required to log on to the mail server if isAuthRequired()
	 * returns true.
	 */
	public String getPassword(); 

	/**
	 * @return The server's host name.
	 */
	public String getHost();

	/**
	 * @return The server's port number.
	 */
	public int getPort();
	
	/**
	 * @return Communicate with POP3 server over SSL.
	 */
	public boolean isPop3s();
	
	/**
	 * @return True if IMAP should be used, false otherwise.
	 */
	public boolean isImap();
	
	/**
	 * @return Communicate with IMAP server over SSL.
	 */
	public boolean isImaps();

	/**
	 * @return Connection timeout in milliseconds.
	 */
	public int getConnectionTimeout();
	
	/**
	 * @return IO timeout in milliseconds.
	 */
	public int getTimeout();
}
