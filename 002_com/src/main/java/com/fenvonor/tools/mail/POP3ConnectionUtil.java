/*
 * Opens a POP3 store with the login's host, port, user and password. The session is built from a
 * copy of the system properties, with default connect and read timeouts added when not already
 * set. The caller gets a connected Store and must close it. The SMTP connector uses it for
 * POP-before-SMTP and closes it immediately.
 */
package com.fenvonor.tools.mail;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.number.DurationNumberConverter;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class POP3ConnectionUtil
{
    /**
     * Three minutes, 180000 ms; the cast to int is exact because the value fits.
     */
    static final int CONNECTIONTIMEOUT = (int) TimeUnit.MINUTES.toMillis(3);
    /**
     * Ten minutes, 600000 ms, applied as the socket read timeout.
     */
    static final int TIMEOUT = (int) TimeUnit.MINUTES.toMillis(10);
    private final MailLoginInterface login;
    private final Logger logger;

    public POP3ConnectionUtil(final MailLoginInterface login, final Logger logger)
    {
        this.login = login;
        this.logger = logger;
    }

    public Store connect() throws MessagingException, ConfigurationException
    {
        // Cloning keeps the added timeout keys out of the JVM-wide system properties.
        Properties props = (Properties) System.getProperties()
                                              .clone();
        String protocol = "pop3";

        long t0 = System.currentTimeMillis();
        this.logger.info("Connecting to POP-Account...");

        // A timeout already set as a system property wins over these defaults.
        if (!props.containsKey("mail.pop3.connectiontimeout"))
        {
            props.setProperty("mail." + protocol + ".connectiontimeout", Integer.toString(CONNECTIONTIMEOUT));
        }

        if (!props.containsKey("mail.pop3.timeout"))
        {
            props.setProperty("mail." + protocol + ".timeout", Integer.toString(TIMEOUT));
        }

        Session session = Session.getInstance(props);

        Store store = session.getStore("pop3");

        // Each credential is read here, including the password, which may throw
        // ConfigurationException before any network work.
        store.connect(this.login.getPop3Host(), this.login.getPop3Port(), this.login.getPop3User(), this.login.getPop3Password());

        if (this.logger.debugIsEnabled())
        {
            long t1 = System.currentTimeMillis();
            this.logger.debug("Connected to POP3 server. Duration: " + DurationNumberConverter.toString(t1 - t0));
        }

        return store;
    }
}
