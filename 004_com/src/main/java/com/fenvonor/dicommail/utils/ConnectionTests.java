/*
 * Runs send and receive connection tests for an account against a server and turns failures into
 * exceptions that carry a translation key for the user. Each test builds connection info from the
 * server and account and calls the mail library's test. On a MessagingException it logs the
 * exception, picks the nested exception when one exists, and maps that cause's type to a message
 * key through translateException.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.MailConnectionInfo;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.io.AuthenticationException;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.mail.io.MailStoreUtil;
import com.fenvonor.tools.control.log.Logger;

import java.net.SocketException;
import java.net.UnknownHostException;

import javax.mail.MessagingException;
import javax.net.ssl.SSLException;

public class ConnectionTests {

    /**
     * Checks run in a fixed order and the first type that matches picks the key. Any type not
     * listed gets the same connection-failed key as SocketException, so that key alone does not
     * tell the two apart. The cause's own message is kept as the detail text.
     */
    public static final DicomMailTranslatableException translateException(Throwable cause) {

        DicomMailTranslatableException exception;

        if (cause instanceof AuthenticationException) {
            exception = new DicomMailTranslatableException(cause.getMessage(),
                    "ACCOUNT.MESSAGE.CONNECTION_TEST_AUTH_FAILD");
        } else if (cause instanceof SocketException) {
            exception = new DicomMailTranslatableException(cause.getMessage(),
                    "ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD");
        } else if (cause instanceof UnknownHostException) {
            exception = new DicomMailTranslatableException(cause.getMessage(),
                    "ACCOUNT.MESSAGE.CONNECTION_TEST_UNKNOWN_HOST");
        } else if (cause instanceof SSLException) {
            exception = new DicomMailTranslatableException(cause.getMessage(),
                    "ACCOUNT.MESSAGE.CONNECTION_TEST_SSL_CONNECTION_FAILED");
        } else {
            exception = new DicomMailTranslatableException(cause.getMessage(),
                    "ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD");
        }

        return exception;
    }

    /**
     * The full exception is logged first. Its nested exception, or the exception itself when none is
     * nested, decides the translated message shown to the user.
     */
    public static void testSendConnection(DicomMailAccount account, DicomMailServer server, Logger logger)
            throws DicomMailTranslatableException {

        try {
            MailSender.testConnection(new MailConnectionInfo(server, account));
        } catch (MessagingException e) {
            // A wrapped socket, host or SSL error sits in the next exception, and the type checks
            // in translateException only recognise it once it has been unwrapped.
            Exception cause = e.getNextException() != null ? e.getNextException() : e;
            logger.error("Send connection test failed!", e);
            throw translateException(cause);
        }
    }

    /**
     * Same flow as testSendConnection, but for the receive side through MailStoreUtil, with its
     * own log text.
     */
    public static void testReceiveConnection(DicomMailAccount account, DicomMailServer server, Logger logger)
            throws DicomMailTranslatableException {

        try {
            MailStoreUtil.testConnection(new MailConnectionInfo(server, account));
        } catch (MessagingException e) {
            Exception cause = e.getNextException() != null ? e.getNextException() : e;
            logger.error("Retreive connection test failed!", e);
            throw translateException(cause);
        }
    }

}
