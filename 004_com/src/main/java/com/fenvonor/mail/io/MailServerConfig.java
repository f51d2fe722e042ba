package com.fenvonor.mail.io;

/**
 * Connection settings read by MailStoreUtil and MailSender. openStore uses the connection and IO
 * timeouts only when they are above 1 ms; otherwise it falls back to its 3 and 30 minute defaults.
 * The protocol flags are checked in the order imap, imaps, pop3s, and pop3 is used when none is
 * set. If several flags are set, the first in that order wins.
 */
public interface MailServerConfig {

    /**
     * label of this configuration, for logging purpose
     * @return
     */
    public String getLabel();
    
    /**
     * more deailed description, for logging purpose
     * @return
     */
    public String getDescription();
    
    /**
     * charset for mail headers 
     * @return
     */
    public String getCharset();
    
    /**
     * resend the same message until the server
     * get accecpts it, maximal retrycount times 
     * 0=deactivated, greater 0 retries for this amount, -1 endless
     * @return
     */
    public int getRetryCount();
    
    /**
     * enable ssl communication
     * @return
     */
    public boolean isSslEnabled();
    
    /**
     * enable secure tls
     * @return
     */
    public boolean isTlsEnabled();

    /**
     * enable debug log
     * @return
     */
    public boolean isDebugEnabled();

    /**
     * does the server needs SMTP-Authentication
     * @return
     */
    public boolean isAuthRequired();
    
    /**
     * the maximal amount of single messages to request
     * once from the server 
     * -1 for all , 1 and more for the requested amount
     * @return
     */
    public int getMaxMessages();
    
    /**
     * maximal size of one mail in KB
     * -1 for no limit, 1 and more for the requested limit
     * @return
     */
    public int getMaxSize();
    
    /**
     * buffer size used for transfer between server
     * in KB
     * -1 for no limit, 1 and more for the requested limit
     * @return
     */
    public int getBufferSize();
    
    /**
     * amount of threads used to download 
     * messages from the server 
     * -1 for no limit, 1 and more for the requested limit
     * @return
     */
    public int getThreadCount();
    
    /**
     * login informaton
     * @return
     */
    public String getUser();
	/**
	 * login informaton
	 * @return
	 */
	public String getPassword();
    
	/**
	 * mail server name or ip
	 * @return
	 */
	public String getHost();
	
	/**
	 * mail server port
     * @return
	 */
	public int getPort();
	
	/**
	 * Mail server configuration options.
	 *
	 * Storage type
	 * defaults to pop3
	 * @return
	 */
	public boolean isPop3s();
	
	/**
	 * Mail server configuration options.
	 *
	 * Storage type
	 * defaults to pop3
	 * @return
	 */
	public boolean isImap();
	
	/**
	 * Mail server configuration options.
	 *
	 * Storage type
	 * defaults to pop3
	 * @return
	 */
	public boolean isImaps();
	
	/**
	 * Mail server configuration options.
	 * 
	 * Connection timeout in ms
	 * defaults to 3 min
	 * @return
	 */
	public int getConnectionTimeout();
	
	/**
	 * Mail server configuration options.
	 * 
	 * IO timeout in ms
	 * defaults to 30 min
	 * @return
	 */
	public int getTimeout();
}
