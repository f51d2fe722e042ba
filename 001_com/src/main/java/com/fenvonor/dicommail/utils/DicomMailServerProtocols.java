package com.fenvonor.dicommail.utils;

import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

/**
 * holds protocol strings and matching methods and interactors
 *
 */
public abstract class DicomMailServerProtocols
{
    /** connect timeout in milliseconds */
    public static final int CONNECT_TIMEOUT = 30000;

    /** read timeout in milliseconds */
    public static final int READ_TIMEOUT = 600000;

    /**
     * The standard name of the main mailbox. It is the only folder a POP3 store offers.
     */
    public static final String INBOX_FOLDER = "INBOX";

    /**
     * These values are stored in the server's receive protocol field. They equal the JavaMail
     * provider names.
     */
    public static final String POP3_PROTOCOL      = "pop3";
    public static final String POP3S_PROTOCOL     = "pop3s";
    public static final String IMAP_PROTOCOL      = "imap";
    public static final String IMAPS_PROTOCOL     = "imaps";

    /**
     * SMTP_PROTOCOL and SMTP_AUTHENTICATION share the value "smtp" but belong to different fields,
     * so a check must compare against the right field.
     */
    public static final String SMTP_PROTOCOL = "smtp";
    public static final String SMTPS_PROTOCOL     = "smtps";
    /**
     * Unlike the other send values, this one is not a JavaMail provider name.
     */
    public static final String SMTP_STARTTLS_PROTOCOL     = "smtpStartTLS";

    /**
     * These values are stored in the send authentication field, not in a protocol field.
     */
    public static final String NO_AUTHENTICATION = "none";
    public static final String SMTP_AUTHENTICATION  = "smtp";
    public static final String POP_AUTHENTICATION   = "pop";

    /**
     * configure server to use pop3 receiving
     * @param server server to configure
     */
    public static final void usePop3Receive( DicomMailServer server )
    {
        // Each use method overwrites the previous value, so a server holds exactly one receive
        // protocol, send protocol and send authentication at a time.
        server.setReceiveProtocol( POP3_PROTOCOL );
    }

    /**
     * Checks if the server receives with pop3 secure protocol.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isPop3sReceive( DicomMailServer server )
    {
        // The constant is on the left, so a null field returns false. The comparison is exact and
        // case-sensitive.
        return POP3S_PROTOCOL.equals( server.getReceiveProtocol() );
    }

    /**
     * configure server to use pop3 receiving, secure
     * @param server server to configure
     */
    public static final void usePop3sReceive( DicomMailServer server )
    {
        server.setReceiveProtocol( POP3S_PROTOCOL );
    }

    /**
     * Checks if the server receives with imap protocol.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isImapReceive( DicomMailServer server )
    {
        return IMAP_PROTOCOL.equals( server.getReceiveProtocol() );
    }

    /**
     * configure server to use imap receiving
     * @param server server to configure
     */
    public static final void useImapReceive( DicomMailServer server )
    {
        server.setReceiveProtocol( IMAP_PROTOCOL );
    }

    /**
     * Checks if the server receives with imap secure protocol.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isImapsReceive( DicomMailServer server )
    {
        return IMAPS_PROTOCOL.equals( server.getReceiveProtocol() );
    }

    /**
     * configure server to use imap receiving, secure
     * @param server server to configure
     */
    public static final void useImapsReceive( DicomMailServer server )
    {
        server.setReceiveProtocol( IMAPS_PROTOCOL );
    }

    /**
     * Checks if the server has no send authentication.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isNoSendAuthentication( DicomMailServer server )
    {
        return NO_AUTHENTICATION.equals( server.getSendAuthentication() );
    }

    /**
     * configure server to use no authentication on send.
     * @param server server to configure
     */
    public static final void useNoSendAuthentication( DicomMailServer server )
    {
        server.setSendAuthentication( NO_AUTHENTICATION );
    }

    /**
     * Checks if the server has smtp send protocol.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isSmtpSend( DicomMailServer server )
    {
        return SMTP_PROTOCOL.equals( server.getSendProtocol() );
    }

    /**
     * configure server to use smtp sending
     * @param server server to configure
     */
    public static final void useSmtpSend( DicomMailServer server )
    {
        server.setSendProtocol( SMTP_PROTOCOL );
    }

    /**
     * Checks if the server has a send tls protocol.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isSmtpsSend( DicomMailServer server )
    {
        return SMTPS_PROTOCOL.equals( server.getSendProtocol() );
    }

    /**
     * configure server to use smtps sending
     * @param server server to configure
     */
    public static final void useSmtpsSend( DicomMailServer server )
    {
        server.setSendProtocol( SMTPS_PROTOCOL );
    }

    /**
     * Checks if the server has a send tls protocol.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isSmtpStartTlsSend( DicomMailServer server )
    {
        // This is an exact match, so an smtp or smtps server does not count as StartTLS.
        return SMTP_STARTTLS_PROTOCOL.equals( server.getSendProtocol() );
    }

    /**
     * configure server to use smtp sending with StartTLS
     * @param server server to configure
     */
    public static final void useSmtpStartTlsSend( DicomMailServer server )
    {
        server.setSendProtocol( SMTP_STARTTLS_PROTOCOL );
    }

    /**
     * Checks if the server has smtp send authentication.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isSmtpSendAuthentication( DicomMailServer server )
    {
        return SMTP_AUTHENTICATION.equals( server.getSendAuthentication() );
    }

    /**
     * configure server to use smtp authentication on send.
     * @param server server to configure
     */
    public static final void useSmtpSendAuthentication( DicomMailServer server )
    {
        server.setSendAuthentication( SMTP_AUTHENTICATION );
    }

    /**
     * Checks if the server has pop authentication.
     * @param server server to check
     * @return {@code true} in case the server is configured properly
     */
    public static final boolean isPopSendAuthentication( DicomMailServer server )
    {
        return POP_AUTHENTICATION.equals( server.getSendAuthentication() );
    }

    /**
     * configure server to use pop authentication on send.
     * @param server server to configure
     */
    public static final void usePopSendAuthentication( DicomMailServer server )
    {
        server.setSendAuthentication( POP_AUTHENTICATION );
    }

    /**
     * Builds "host:port", so host h with port 993 gives "h:993". A null host appears as "null".
     */
    public static final String getReceiveEndpoint( DicomMailServer server )
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( server.getReceiveHost() );
        builder.append( ":" );
        builder.append( server.getReceivePort() );

        return builder.toString();
    }

    /**
     * Same format as the receive endpoint, built from the send host and port.
     */
    public static final String getSendEndpoint( DicomMailServer selectedServer )
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( selectedServer.getSendHost() );
        builder.append( ":" );
        builder.append( selectedServer.getSendPort() );

        return builder.toString();
    }
}
