/*
 * Builds and connects a JavaMail Transport for sending from the settings of a MailLoginInterface.
 * The static connect creates an instance with the shared SSL socket factory producer. The instance
 * connect copies the system properties, then applies timeouts, an optional SSL socket factory and
 * STARTTLS, and sets auth, host and port. It can do a POP3 login first before connecting the
 * transport. checkAddresses and updateDefaultValues validate and fill in a MimeMessage, and the
 * caller must close the returned Transport.
 */
package com.fenvonor.tools.mail;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.security.ssl.SSLClientSocketFactoryProducer;
import com.fenvonor.tools.security.ssl.VisusSSLSocketFactoryFactory;

import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class SMTPConnectionUtil
{
    /**
     * 180000 ms, three minutes, used when the login gives no connection timeout and none is set as
     * a system property.
     */
    public static final int CONNECTIONTIMEOUT = 180000;

    /**
     * 1800000 ms, thirty minutes, used when the login gives no transmit timeout and none is set as
     * a system property.
     */
    public static final int TIMEOUT = 1800000;

    private final MailLoginInterface login;

    private final SSLClientSocketFactoryProducer factoryFactory;

    private final Logger logger;

    /**
     * The factory producer is handed on to the SSL socket factory in updateSSLConfiguration.
     */
    SMTPConnectionUtil(final MailLoginInterface login, final SSLClientSocketFactoryProducer factoryFactory, final Logger logger)
    {
        this.login = login;
        this.factoryFactory = factoryFactory;
        this.logger = logger;
    }

    /**
     * Throws ConfigurationException when getAllRecipients (To, Cc and Bcc) or getFrom yields no
     * address; a null result and an empty array are both rejected.
     */
    public static void checkAddresses(final MimeMessage mimeMessage) throws MessagingException, ConfigurationException
    {
        if (mimeMessage.getAllRecipients() == null || mimeMessage.getAllRecipients().length == 0)
        {
            throw new ConfigurationException("There must be at last one recipient!");
        }
        if (mimeMessage.getFrom() == null || mimeMessage.getFrom().length == 0)
        {
            throw new ConfigurationException("There must be at last one from address!");
        }
    }

    /**
     * Fills only unset fields: a null subject becomes "No subject" and a missing sent date becomes
     * the current time, while existing values are kept.
     */
    public static void updateDefaultValues(final MimeMessage mimeMessage) throws MessagingException
    {
        if (mimeMessage.getSubject() == null)
        {
            mimeMessage.setSubject("No subject");
        }
        if (mimeMessage.getSentDate() == null)
        {
            mimeMessage.setSentDate(new Date());
        }
    }

    /**
     * Being static synchronized, concurrent calls through this entry point run one at a time,
     * including the static initialize of the SSL socket factory.
     */
    public static synchronized Transport connect(final MailLoginInterface mail, final Logger logger) throws MessagingException, ConfigurationException
    {
        SMTPConnectionUtil cu = new SMTPConnectionUtil(mail, VisusSSLSocketFactoryFactory.getInstance(), logger);
        return cu.connect();
    }

    protected Transport connect() throws MessagingException, ConfigurationException
    {
        // Works on a copy so per-connection keys such as host and auth do not leak into the system
        // properties.
        Properties props = (Properties) System.getProperties()
                                              .clone();
        // The protocol is chosen first because the auth, host and port keys are prefixed with it,
        // for example mail.smtps.host.
        String protocol = getSendProtocol();
        String host = this.login.getSMTPHost();
        int portNumber = this.login.getSMTPPort();
        String userID = null;
        String userPW = null;
        long t0 = System.currentTimeMillis();

        // All properties must be in place before Session.getInstance below, since the session is
        // built from them.
        updateConnectionTimeout(props);
        updateTransmitTimeout(props);
        updateSSLConfiguration(props);
        updateSMTPStartTLS(props);

        // With a defined user, auth is turned on and the password is read. Otherwise userID and
        // userPW stay null and the transport connects without credentials.
        if (StringTool.isDefined(this.login.getSMTPUser()))
        {
            props.setProperty("mail." + protocol + ".auth", "true");
            userID = this.login.getSMTPUser();
            userPW = this.login.getSMTPPassword();
        }
        else
        {
            props.setProperty("mail." + protocol + ".auth", "false");
        }

        props.setProperty("mail." + protocol + ".host", host);
        // A negative port leaves the port key unset and passes -1 to transport.connect, which
        // JavaMail treats as the protocol's default port.
        if (portNumber > -1)
        {
            props.setProperty("mail." + protocol + ".port", Integer.toString(portNumber));
        }
        Session session = Session.getInstance(props);

        // POP-before-SMTP logs in to POP3 once and closes the store right away. A failure there
        // propagates and stops the SMTP connection.
        if (this.login.isPopBeforeSMTP())
        {
            POP3ConnectionUtil popUtils = new POP3ConnectionUtil(this.login, this.logger);
            Store store = popUtils.connect();
            store.close();
        }

        this.logger.debug("Connecting to SMTP-Account... (host: {}; port: {}; protocol: {}; user:{})", host, portNumber, protocol, userID);
        Transport transport = getTransport(protocol, session);
        try
        {
            transport.connect(host, portNumber, userID, userPW);
        }
        catch (final Exception e)
        {
            throw new MessagingException("Connection to the server failed!", e);
        }

        if (this.logger.debugIsEnabled())
        {
            long t1 = System.currentTimeMillis();
            this.logger.debug("Connected to SMTP server. Duration: " + DurationNumberConverter.toString(t1 - t0));
        }

        return transport;
    }

    /**
     * Protected, so a subclass can supply the Transport in another way.
     */
    protected Transport getTransport(final String protocol, final Session session) throws NoSuchProviderException
    {
        return session.getTransport(protocol);
    }

    /**
     * Returns smtps, which opens SSL from the start; plain smtp can still be upgraded via
     * updateSMTPStartTLS.
     */
    protected String getSendProtocol()
    {
        String protocol;
        if (this.login.isSendProtocolSMTPS())
        {
            protocol = "smtps";
        }
        else
        {
            protocol = "smtp";
        }
        return protocol;
    }

    /**
     * A login value above 1 ms is set for both smtp and smtps, overriding any system property. For
     * 0 or 1, TIMEOUT is set only if mail.smtp.timeout is absent; if that key is present, neither
     * key is touched.
     */
    protected void updateTransmitTimeout(final Properties props)
    {
        if (this.login.getTransmitTimeout() > 1)
        {
            props.setProperty("mail.smtp.timeout", Long.toString(this.login.getTransmitTimeout()));
            props.setProperty("mail.smtps.timeout", Long.toString(this.login.getTransmitTimeout()));
        }
        else if (!props.containsKey("mail.smtp.timeout"))
        {
            props.setProperty("mail.smtp.timeout", Long.toString(TIMEOUT));
            props.setProperty("mail.smtps.timeout", Long.toString(TIMEOUT));
        }
    }

    /**
     * Same rule as for the transmit timeout. For example, a login value of 5000 sets both keys to
     * "5000"; a value of 0 with no system key sets both to "180000".
     */
    protected void updateConnectionTimeout(final Properties props)
    {
        if (this.login.getConnectionTimeout() > 1)
        {
            props.setProperty("mail.smtp.connectiontimeout", Long.toString(this.login.getConnectionTimeout()));
            props.setProperty("mail.smtps.connectiontimeout", Long.toString(this.login.getConnectionTimeout()));
        }
        else if (!props.containsKey("mail.smtp.connectiontimeout"))
        {
            props.setProperty("mail.smtp.connectiontimeout", Long.toString(CONNECTIONTIMEOUT));
            props.setProperty("mail.smtps.connectiontimeout", Long.toString(CONNECTIONTIMEOUT));
        }
    }

    /**
     * A non-null SSL configuration name initializes the shared socket factory and names its class
     * for both protocols, so JavaMail creates SSL sockets through it. A null name leaves the
     * JavaMail defaults.
     */
    protected void updateSSLConfiguration(final Properties props)
    {
        if (this.login.getSslConfiguration() != null)
        {
            SMTPConnectionSSLSocketFactory.initialize(this.login.getSslConfiguration(), this.factoryFactory);
            props.setProperty("mail.smtps.ssl.socketFactory.class", SMTPConnectionSSLSocketFactory.class.getName());
            props.setProperty("mail.smtp.ssl.socketFactory.class", SMTPConnectionSSLSocketFactory.class.getName());
        }
    }

    /**
     * Only the smtp keys are set, so an smtps session is unaffected. With required set to true,
     * connecting fails if the server does not offer STARTTLS.
     */
    protected void updateSMTPStartTLS(final Properties props)
    {
        if (this.login.isSMTPStartTLS())
        {
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.starttls.required", "true");
        }
    }
}
