/*
 * Opens a connection to a mail store, and folders within it, from the settings in a MailConfig.
 * connectStore copies the system properties, sets the SSL socket factory classes and the timeouts
 * for the protocol that protocolName picks, then connects. The caller owns the returned Store and
 * must close it. openFolder then opens a folder in that store.
 */
package com.fenvonor.mail.io;

import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Common helper functions to access something like a pop3 or imaps folder.
 */
public class MailStoreHelper
{
	/**
	 * Three minutes, or 180000 ms. It applies only when the config gives 1 or less and no system
	 * property is already set; the IO timeout follows the same rule.
	 */
	public static final int CONNECT_TIMEOUT_MS = 1000 * 60 * 3;
	
	public static final int IO_TIMEOUT_MS = 1000 * 60 * 30;
	
	public static final String POP3S_SOCKET_FACTORY_PROP = "mail.pop3s.socketFactory.class";
	
	public static final String IMAPS_SOCKET_FACTORY_PROP = "mail.imaps.socketFactory.class";
	
	public static final String DEFAULT_FOLDER = "INBOX";
		
	public static final MailSSLSocketFactory sslSocketFactory = null;
	
	public static final void closeStore(final MailConfig ac) throws MessagingException
	{
		MailStoreHelper.connectStore(ac).close();
	}
	
	public static final Store connectStore(final MailConfig ac) throws MessagingException
	{
		// A clone, so these per-call settings do not change the JVM-wide system properties.
		Properties p = (Properties) System.getProperties().clone();
		
		String protocol = protocolName(ac);
		String host = ac.getHost();
		int port = ac.getPort();
		
		p.setProperty(MailStoreHelper.POP3S_SOCKET_FACTORY_PROP, MailSSLSocketFactory.class.getName());
		p.setProperty(MailStoreHelper.IMAPS_SOCKET_FACTORY_PROP, MailSSLSocketFactory.class.getName());
		
		// Config values of 0 and 1 count as unset. With imap, a config value of 5000 gives
		// mail.imap.connectiontimeout=5000, while 0 keeps an existing system value or else uses
		// 180000.
		if (ac.getConnectionTimeout() > 1)
		{
			p.setProperty("mail." + protocol + ".connectiontimeout", Integer.toString(ac.getConnectionTimeout()));
		}
		else if (! p.containsKey("mail." + protocol + ".connectiontimeout"))
		{
			p.setProperty("mail." + protocol + ".connectiontimeout", Integer.toString(CONNECT_TIMEOUT_MS));
		}
		
		if (ac.getTimeout() > 1)
		{
			p.setProperty("mail." + protocol + ".timeout", Integer.toString(ac.getTimeout()));
		}
		else if (! p.containsKey("mail." + protocol + ".timeout"))
		{
			p.setProperty("mail." + protocol + ".timeout", Integer.toString(IO_TIMEOUT_MS));
		}
					
		Session session = Session.getInstance(p);
		Store store = session.getStore(protocol);
		
		try
		{
			store.connect(host, port, ac.getUsername(), ac.getPassword());
		
			return store;
		}
		catch (final AuthenticationFailedException afe)
		{
			// A login failure becomes a MessagingException whose cause is AuthenticationException;
			// other MessagingExceptions pass through unchanged.
			throw new MessagingException("Connection to the server failed!", new AuthenticationException());
		}
	}
	
	private static String protocolName(final MailConfig ac)
	{		
		// The checks run imap, imaps, then pop3s, so isImap and isImaps both true gives imap, and
		// none true gives pop3.
		String name = "pop3"; // default
		
		if (ac.isImap())
		{
			name = "imap";
		}
		else if (ac.isImaps())
		{
			name = "imaps";
		}
		else if (ac.isPop3s())
		{
			name = "pop3s";
		}
		
		return name;
	}
	
	public static final Folder openFolder(final Store store, final String id, final boolean writeAccess) 
		throws MessagingException
	{
		Folder folder = store.getFolder((null == id ? DEFAULT_FOLDER : id));
		
		// An open folder is returned in its current mode, whatever writeAccess asks for.
		if (folder.isOpen())
		{
			return folder;
		}
		
		if (writeAccess)
		{
			folder.open(Folder.READ_WRITE);
		}
		else
		{
			folder.open(Folder.READ_ONLY);
		}
		
		return folder;
	}
}
