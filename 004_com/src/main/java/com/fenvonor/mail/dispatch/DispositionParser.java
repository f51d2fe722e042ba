/*
 * Builds a DispositionNotification either from a stored mail file or from an already parsed
 * DispositionNotificationMessage. The file path opens the message over a SharedFileInputStream and
 * finds the first message/disposition-notification part. It reads Original-Message-ID and
 * Disposition from that part's own headers; when Disposition is missing there, it parses the
 * part's content as a header block and takes both fields from it. Failure, Error and Warning are
 * then copied from whichever source supplied the disposition.
 */
package com.fenvonor.mail.dispatch;

import com.fenvonor.mail.data.DispositionNotification;
import com.fenvonor.mail.data.MailMessage;
import com.fenvonor.mail.servicepart.messages.DispositionNotificationMessage;
import com.fenvonor.tools.io.FileCopy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

public class DispositionParser
{
    /**
     * Parse the file and get a DispositionNotification
     * 
     * @param message
     * @return
     * @throws IOException
     * @throws MessagingException
     */
    public static DispositionNotification parse (MailMessage message) throws IOException, MessagingException
    {
        File messageFile = message.getFile ();
        SharedFileInputStream sharedInputStream = null;
        try {
            // The stream stays open until parseMessageNotification returns, because the multipart
            // content is read from the file as it is needed. The finally closes it afterwards,
            // including when an exception is thrown.
            sharedInputStream = new SharedFileInputStream (messageFile, 16384);
            return parseMessageNotification (message, new MimeMessage ((Session) null, sharedInputStream));
        } finally {
            FileCopy.closeQuietly (sharedInputStream);
        }
    }

    /**
     * Get 3 general Values
     * 
     * @param message
     * @param mimeMessage
     * @return
     * @throws IOException
     * @throws MessagingException
     */
    private static DispositionNotification parseMessageNotification (MailMessage message, MimeMessage mimeMessage) throws IOException,
            MessagingException
    {
        DispositionNotification dispositionNotification = new DispositionNotification (message);

        MimeBodyPart notificationPart = null;
        InternetHeaders mimeHeaders = null;

        // The top-level content must be a multipart; for a single-part message this cast throws
        // ClassCastException.
        MimeMultipart multipart = (MimeMultipart) mimeMessage.getContent ();
        int partCount = multipart.getCount ();
        // Only the first part of type message/disposition-notification is used and later ones are
        // ignored. With none, the result carries nothing but the message.
        for (int index = 0; index < partCount; index++) {
            MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart (index);
            if (bodyPart.isMimeType ("message/disposition-notification")) {
                notificationPart = bodyPart;
                break;
            }
        }

        if (notificationPart != null) {

            dispositionNotification.setOriginalMessageId (notificationPart.getHeader ("Original-Message-ID", null));
            dispositionNotification.setDisposition (notificationPart.getHeader ("Disposition", null));
            // The body of a message/disposition-notification part is itself a block of header
            // fields, so fields not found as part headers are read from the content. The ID taken
            // from the part headers is then replaced by the one in the content, which may be null.
            if (dispositionNotification.getDisposition () == null) {
                dispositionNotification.setDisposition (null);

                // Read the headers from the complete content stream of the part.
                mimeHeaders = readHeaders (notificationPart);
                if (mimeHeaders != null) {
                    dispositionNotification.setOriginalMessageId (mimeHeaders.getHeader ("Original-Message-ID",
                            null));
                    dispositionNotification.setDisposition (mimeHeaders.getHeader ("Disposition", null));
                }
            }
            // Failure, Error and Warning are read only when a disposition was found and
            // getDispositionDescription gives a non-null value. mimeHeaders is non-null only on
            // the fallback path, so these three fields come from the same place as the
            // disposition.
            if (notificationPart != null && dispositionNotification.getDisposition () != null) {
                if (dispositionNotification.getDispositionDescription () != null) {
                    if (mimeHeaders != null) {
                        // getHeader without a delimiter returns every value of the header as an
                        // array, or null when the header is absent.
                        dispositionNotification.setFailure (mimeHeaders.getHeader ("Failure ".trim ()));
                        dispositionNotification.setError (mimeHeaders.getHeader ("Error ".trim ()));
                        dispositionNotification.setWarning (mimeHeaders.getHeader ("Warning ".trim ()));
                    } else {
                        dispositionNotification.setFailure (notificationPart.getHeader ("Failure ".trim ()));
                        dispositionNotification.setError (notificationPart.getHeader ("Error ".trim ()));
                        dispositionNotification.setWarning (notificationPart.getHeader ("Warning ".trim ()));
                    }
                }
            }
        }

        return dispositionNotification;
    }

    /**
     * Read the mime headers from the content stream of the part.
     * 
     * @param part
     *            the part to read the header
     * @return the internet headers
     * @throws MessagingException
     * @throws IOException
     */
    private static InternetHeaders readHeaders (Part part) throws MessagingException, IOException
    {
        InputStream dispositionInputStream = null;
        try {
            dispositionInputStream = part.getInputStream ();
            // InternetHeaders reads header lines up to the first blank line, and the rest of the
            // stream is left unread before it is closed.
            InternetHeaders internetHeaders = new InternetHeaders (dispositionInputStream);

            return internetHeaders;
        } finally {
            FileCopy.closeQuietly (dispositionInputStream);
        }
    }

    /**
     * Create a new DispositionNotification
     * 
     * @param message
     * @param notification
     * @return
     */
    public static DispositionNotification parseMessageNotification (MailMessage message, DispositionNotificationMessage notification)
    {
        // No MIME parsing happens here: the disposition is left null and the failures list is
        // passed on as given.
        DispositionNotification dispositionNotification = new DispositionNotification (message);
        String originalMessageId = notification.getOriginalMessageId ();
        List<String> failures = notification.getFailures ();

        dispositionNotification.setOriginalMessageId (originalMessageId);
        dispositionNotification.setDisposition (null);
        dispositionNotification.setFailure (failures);

        return dispositionNotification;
    }

}
