package com.fenvonor.mail.io;

import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Help mailbox operations like open and close a mailbox
 */
public class MailStoreUtil {

    /**
     * Both values are in milliseconds: 3 minutes is 180000 and 30 minutes is 1800000.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 1000 * 60 * 3;  // 3 minutes
    public static final int DEFAULT_TIMEOUT = 1000 * 60 * 30;  // 30 minutes

    /**
     * POP3s property name (used in properties)
     */
    public static final String POP3S_SOCKET_FACTORY_PROPERTY = "mail.pop3s.socketFactory.class";
    /**
     * IMAPs property name (used in properties)
     */
    public static final String IMAPS_SOCKET_FACTORY_PROPERTY = "mail.imaps.socketFactory.class";
    /**
     * INBOX folder name
     */
    public static final String INBOX_FOLDER = "INBOX";
    /**
     * SSL socket factory
     */
    public static final MailSSLSocketFactory SOCKET_FACTORY = null;

    /**
     * Close the Mailbox with the requested properties
     * @param cfg - mail server config
     * @throws MessagingException
     */
    public static final void closeStore( final MailServerConfig cfg ) throws MessagingException {
    	openStore(cfg).close();
    }

    /**
     * Try to open the Mailbox with the requested properties
     * @param config - mail server config
     * @return Store
     * @throws MessagingException
     */
    public static final Store openStore( final MailServerConfig config ) throws MessagingException {
        // Only a copy of the system properties is changed, so the settings below never alter the
        // JVM-wide properties.
        Properties sysProps = (Properties) System.getProperties().clone();
        String protocol = protocolName(config);
        String host = config.getHost();
        int port = config.getPort();
        String user = config.getUser();
        String password = config.getPassword();
        try {
	        // Both secure protocols get the socket factory whichever protocol is chosen; each
	        // provider reads only its own key.
	        sysProps.setProperty(POP3S_SOCKET_FACTORY_PROPERTY, MailSSLSocketFactory.class.getName());
	        sysProps.setProperty(IMAPS_SOCKET_FACTORY_PROPERTY, MailSSLSocketFactory.class.getName());
	        // Only a configured value above 1 ms is used. 0, 1 and negative values fall through to
	        // the default branch.
	        if( config.getConnectionTimeout()> 1 ) {
	        	sysProps.setProperty("mail."+protocol+".connectiontimeout", Integer.toString( config.getConnectionTimeout() ) );
	        } else if(!sysProps.containsKey("mail."+protocol+".connectiontimeout")) {
	        	sysProps.setProperty("mail."+protocol+".connectiontimeout", Integer.toString( DEFAULT_CONNECT_TIMEOUT ) );
	        }
	        if( config.getTimeout()> 1 ) {
	        	sysProps.setProperty("mail."+protocol+".timeout", Integer.toString( config.getTimeout() ) );
	        } else if(!sysProps.containsKey("mail."+protocol+".timeout")) {
	        	sysProps.setProperty("mail."+protocol+".timeout", Integer.toString( DEFAULT_TIMEOUT ) );
	        }
	        
	        // getInstance builds a new session from these properties rather than reusing a shared
	        // default session.
	        Session session = Session.getInstance(sysProps);
	        
	        Store store = session.getStore(protocol);
	        try {
	            store.connect(host, port, user, password);
	        } catch (AuthenticationFailedException e) {
	            // Callers see a plain MessagingException whose cause is AuthenticationException,
	            // not the JavaMail AuthenticationFailedException.
	            throw new MessagingException("Connection to the server failed!", new AuthenticationException());
	        }
	        
	        return store;
        } catch (AuthenticationFailedException e) {
        	throw MailStoreUtil.unwrap(e);
		}
    }

    /**
     * Get the name of the protocol
     * @param cfg
     */
    private static String protocolName(MailServerConfig cfg) {
        // The first matching flag wins: imap, then imaps, then pop3s, otherwise pop3.
        if (cfg.isImap()) {
            return "imap";
        } else if (cfg.isImaps()) {
            return "imaps";
        } else if (cfg.isPop3s()) {
            return "pop3s";
        }
        return "pop3";
    }
    
    /**
     * Try to open a specified foldername, read only or read write
     * @param store - mail server store
     * @param foldername - name of the requested folder
     * @param readOnly - true open it in read only 
     * @return Folder
     * @throws MessagingException
     */
    public static final Folder openFolder(final Store store, final String foldername, final boolean readOnly) throws MessagingException {
    	// A null folder name opens INBOX.
    	Folder folder = store.getFolder(foldername==null?INBOX_FOLDER:foldername);
        try {
			// A folder that is already open is returned in the mode it was opened with; readOnly
			// is ignored in that case.
			if( folder.isOpen() ) {
	            return folder;
	        } else {
	            if (readOnly) {
	                folder.open(Folder.READ_ONLY);
	            } else {
	                folder.open(Folder.READ_WRITE);
	            }
	            return folder;
	        }
		} catch (MessagingException e) {
			throw MailStoreUtil.unwrap(e);
		}
    }

    /**
     * hands the given exception back unchanged
     * 
     * @param e
     * @return
     */
    private static MessagingException unwrap(MessagingException e) {
		return e;
	}
}
