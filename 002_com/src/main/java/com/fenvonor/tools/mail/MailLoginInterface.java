/*
 * Supplies the SMTP and POP3 server settings, credentials, SSL configuration name and timeouts
 * that the mail connection helpers read to build a session and connect.
 */
package com.fenvonor.tools.mail;

import com.fenvonor.tools.config.main.ConfigurationException;

public interface MailLoginInterface
{
    public String getSMTPHost();

    public int getSMTPPort();

    public String getSMTPUser();

    /**
     * The SMTP connector reads this only when an SMTP user is defined.
     */
    public String getSMTPPassword() throws ConfigurationException;

    public boolean isSendProtocolSMTPS();

    public boolean isSMTPStartTLS();

    public boolean isPopBeforeSMTP();

    public String getPop3Host();

    public int getPop3Port();

    public String getPop3User();

    public String getPop3Password() throws ConfigurationException;

    public String getSslConfiguration();

    public long getConnectionTimeout();

    public long getTransmitTimeout();
}
