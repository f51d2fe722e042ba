/*
 * Tests mail server connections for an account. Each test builds MailServerSettings from the
 * server and the account, calls the mail library's send or store helper, and counts a returned
 * call as success. A MessagingException is logged and turned into a DicomMailTranslatableException
 * whose message key is chosen by the type of the exception's nested cause.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.MailServerSettings;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.io.AuthenticationException;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.mail.io.MailStoreHelper;
import com.fenvonor.tools.control.log.Logger;

import java.net.SocketException;
import java.net.UnknownHostException;

import javax.mail.MessagingException;
import javax.net.ssl.SSLException;

/**
 * utility class checks connection to configured servers.
 */
public class ConnectionTestUtils
{
    /**
     * prepare a translatable exception with reduces servers messages to the main cause reported by the server.
     *
     * @param e messaging exception
     * @return {@link DicomMailTranslatableException} with translatable string
     */
    static final DicomMailTranslatableException toTranslatableException( MessagingException e )
    {
        DicomMailTranslatableException translateException = null;
        // The nested exception, when present, supplies both the message and the type that picks
        // the key; otherwise e's own message is used.
        final Exception ex = e.getNextException();
        // first we try to extract the main reason, so it can be displayed
        // otherwise fall back to full exception message
        String message = null;
        if ( ex != null )
        {
            message = ex.getMessage();
        }
        else
        {
            message = e.getMessage();
        }

        // A null nested exception fails every instanceof test and falls through to the generic
        // connection-failed key.
        if ( ex instanceof AuthenticationException )
        {
            translateException =
                new DicomMailTranslatableException( message,
                                                    "ACCOUNT.MESSAGE.CONNECTION_TEST_AUTH_FAILD" );
        }
        else if ( ex instanceof SocketException )
        {
            translateException =
                new DicomMailTranslatableException( message,
                                                    "ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD" );
        }
        else if ( ex instanceof UnknownHostException )
        {
            // For example, a MessagingException wrapping an UnknownHostException gives the
            // unknown-host key with that nested exception's message.
            translateException =
                new DicomMailTranslatableException( message,
                                                    "ACCOUNT.MESSAGE.CONNECTION_TEST_UNKNOWN_HOST" );
        }
        else if ( ex instanceof SSLException )
        {
            translateException =
                new DicomMailTranslatableException( message,
                                                    "ACCOUNT.MESSAGE.CONNECTION_TEST_SSL_CONNECTION_FAILED" );
        }
        else
        {
            // Any other nested type, and no nested exception at all, shares the key used for
            // SocketException.
            translateException =
                new DicomMailTranslatableException( message,
                                                    "ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD" );
        }

        return translateException;
    }

    public static void testSendConnection( DicomMailAccount account,
                                           DicomMailServer server,
                                           Logger logger )
        throws DicomMailTranslatableException
    {
        try
        {
            // No value is used; the test passes if this call completes without a
            // MessagingException. Other exception types are not caught here and reach the caller
            // unchanged.
            MailSender.closeConnection( new MailServerSettings( server, account ) );
        }
        catch( MessagingException e )
        {
            // Logged with the full exception before conversion, since only the reduced message and
            // a key are passed on.
            logger.error( "Send connection test failed!", e );
            throw toTranslatableException( e );
        }
    }

    public static void testRetrieveConnection( DicomMailAccount account,
                                               DicomMailServer server,
                                               Logger logger )
        throws DicomMailTranslatableException
    {
        try
        {
            // Same pattern on the receiving side, using the store helper instead of the sender.
            MailStoreHelper.closeStore( new MailServerSettings( server, account ) );
        }
        catch( MessagingException e )
        {
            logger.error( "Retreive connection test failed!", e );
            throw toTranslatableException( e );
        }
    }
}
