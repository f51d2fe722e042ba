/*
 * Turns a stored MIME mail into a ParsedMail. parse runs HeaderReader.verify, then parseMessage
 * opens the message file, rejects any top-level type other than multipart/mixed or
 * multipart/signed, and sends each body part through parsePart. parsePart writes each part that
 * has a file name into storageDirectory through saveAttachment, and keeps a fileless record for a
 * part that only carries a Content-ID. restoreHeaders and restoreResultHeaders copy the part's
 * custom headers onto the MailAttachment, and a DispositionMessageException reports a MIME type or
 * study-ID rule that the message breaks.
 */
package com.fenvonor.mail.dispatch;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.data.MailAttachment;
import com.fenvonor.mail.data.MailMessage;
import com.fenvonor.mail.data.ParsedMail;
import com.fenvonor.mail.header.HeaderReader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.io.detect.FileTypeDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedFileInputStream;

/**
 * Parser for attachments.
 */
public class AttachmentParser
{
    /**
     * Read buffer size in bytes (16 KiB) for the SharedFileInputStream over the message file.
     */
    private static final int  BUFFER_SIZE = 16384;

    /**
     * saveAttachment writes into this directory under the sanitized part file name, so two parts
     * with the same name write to the same file and the later content replaces the earlier.
     */
    private final File        storageDirectory;
    private final Logger      logger;

    public AttachmentParser (Logger logger, File storageDirectory)
    {
        this.logger = logger;
        this.storageDirectory = storageDirectory;
    }

    public ParsedMail parse (MailMessage message) throws DispositionMessageException, MessagingException, IOException
    {
        // HeaderReader.verify gets the message's ID and its context's ID before the file is
        // opened, so any exception it raises stops parsing before an attachment is written to
        // disk.
        HeaderReader.verify (message.getMessageId (), message.getContext ().getMessageId ());

        return parseMessage (message);
    }

    /**
     * The main method for parsing a given {@link MailMessage}..
     * 
     * @param message
     *            the given {@link MailMessage}.
     * @return a {@link ParsedMail} with all information from
     * @throws DispositionMessageException
     * @throws MessagingException
     * @throws IOException
     */
    private ParsedMail parseMessage (MailMessage message) throws MessagingException, IOException, DispositionMessageException
    {
        File messageFile = message.getContext ().getFile ();
        ParsedMail parsedMessage = new ParsedMail (message);

        SharedFileInputStream sharedInputStream = null;
        try {

            // A SharedFileInputStream lets JavaMail address body parts as byte ranges of the file
            // instead of copying the message into memory. The stream must stay open until every
            // part has been read, so all part handling sits inside this try and the close is in
            // the finally.
            sharedInputStream = new SharedFileInputStream (messageFile, BUFFER_SIZE);
            MimeMessage mimeMessage = new MimeMessage ((Session) null, sharedInputStream);
            // Any other top-level type, such as text/plain, raises a DispositionMessageException
            // error that carries the actual Content-Type.
            if (!mimeMessage.isMimeType ("multipart/mixed") && !mimeMessage.isMimeType ("multipart/signed")) {
                throw DispositionMessageException
                        .createError (
                                "3.2.2.2 application-intern-mimetype-not-processed",
                                new Exception ("Invalid MIME type for a DICOM mail message! MIME type="
                                        + mimeMessage.getContentType ()));
            }

            MimeMultipart multipart = (MimeMultipart) mimeMessage.getContent ();
            int partCount = multipart.getCount ();
            for (int index = 0; index < partCount; index++) {
                MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart (index);
                MailAttachment attachment = parsePart (bodyPart);

                if (attachment != null) {
                    parsedMessage.addAttachment (attachment);
                }
            }

            // This date is the moment of parsing, not a value read from the mail's Date header.
            parsedMessage.setDate (new Date ());
            parsedMessage.setMessageId (message.getMessageId ());

            return parsedMessage;
        } finally {
            FileCopy.closeQuietly (sharedInputStream);
        }
    }

    /**
     * parse the part, save the file and find the headers
     * 
     * @param bodyPart
     *            the part of the message
     * @return the MailAttachment when know.
     * @throws IOException
     * @throws MessagingException
     * @throws DispositionMessageException
     */
    private MailAttachment parsePart (MimeBodyPart bodyPart) throws IOException, MessagingException, DispositionMessageException
    {
        String contentId = bodyPart.getContentID ();
        String fileName = getDecodedFileName (bodyPart);
        // A part with no file name is kept only when it has a Content-ID. Without one it returns
        // null and is dropped; with one it becomes an attachment with no file and type code 4 that
        // still carries the restored headers.
        if (fileName == null) {
            // This is not a file.
            if (contentId == null) {
                return null;
            }
            MailAttachment noFileAttachment = new MailAttachment (null, 4);
            noFileAttachment.setContentId (contentId);
            restoreHeaders (noFileAttachment, bodyPart);
            return noFileAttachment;
        }

        File file = saveAttachment (bodyPart, fileName);

        MailAttachment attachment = new MailAttachment (file, 0);
        attachment.setFileName (fileName);
        attachment.setContentId (contentId);

        restoreHeaders (attachment, bodyPart);

        // isResult is asked after restoreHeaders, so any type set from X-VISUS-ATTACHMENT-TYPE is
        // already visible to it. Result attachments get the extra result headers and skip the
        // study-ID rules.
        if (attachment.isResult ()) {
            restoreResultHeaders (attachment, bodyPart);
        } else {
            // When a non-result attachment has X-TELEMEDICINE-STUDYID, its saved file is checked,
            // and a DICOM file fails the whole message. Without a study ID the type code becomes
            // 1, replacing the one set by the constructor or by restoreHeaders.
            if (attachment.getStudyId () != null) {
                // A study ID is not allowed on a DICOM file
                String detect = FileTypeDetector.detect (file);
                if ("DICOM".equals (detect)) {
                    throw DispositionMessageException.createFailure ("4.1.2 x-telemedicine-studyid-not-allowed-for-dicom");
                }
            } else {
                attachment.setType (1);
            }
        }

        return attachment;
    }

    /**
     * Copy the part to new file
     * 
     * @param bodyPart
     * @param fileName
     * @return
     * @throws MessagingException
     * @throws IOException
     */
    private File saveAttachment (MimeBodyPart bodyPart, String fileName) throws MessagingException, IOException
    {
        File file = new File (storageDirectory, fileName);
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            // The input stream is obtained before the FileOutputStream is created, so a
            // MessagingException from getInputStream leaves no file behind.
            inputStream = bodyPart.getInputStream ();
            fileOutputStream = new FileOutputStream (file);
            FileCopy.copy (inputStream, fileOutputStream);
        }
        catch (IOException e) {
            // delete file if error
            try {
                FileCopy.closeQuietly (fileOutputStream);
                file.delete ();
            }
            catch (Exception ex) {
                // Ignore second error
            }
            throw e;
        } finally {
            FileCopy.closeQuietly (fileOutputStream);
            FileCopy.closeQuietly (inputStream);
        }
        return file;
    }

    /**
     * Restore special or given headers.
     * 
     * @param attachment
     * @param bodyPart
     * @throws MessagingException
     */
    private void restoreHeaders (MailAttachment attachment, MimeBodyPart bodyPart) throws MessagingException
    {
        // getHeader with a null delimiter returns only the first value of a repeated header, and
        // null when the header is absent, so each setter receives one value or null.
        attachment.setStudyId (bodyPart.getHeader ("X-TELEMEDICINE-STUDYID", null));
        attachment.setKeyId (bodyPart.getHeader ("X-TELEMECICINE-DISPOSITION-NOTIFICATION-KEYID", null));
        attachment.setNotificationTo (bodyPart.getHeader ("X-TELEMEDICINE-DISPOSITION-NOTIFICATION-TO", null));

        // Only the two listed values change the type, to 2 or 3. A missing or different value
        // leaves the type that the constructor gave.
        String type = bodyPart.getHeader ("X-VISUS-ATTACHMENT-TYPE", null);
        if (type != null) {
            if ("X-VISUS-ATTACHMENT-TYPE-RESULT".equals (type)) {
                attachment.setType (2);
            } else if ("SHORT-TEXT".equals (type)) {
                attachment.setType (3);
            }
        }

        if (logger.debugIsEnabled ()) {
            logger.debug ("    Restore attachment:");
            logger.debug ("    Attachment Content Type: " + bodyPart.getContentType ());
            logger.debug ("    Content ID: " + attachment.getContentId ());
            logger.debug ("    File Name: " + attachment.getFileName ());
            logger.debug ("    X-TELEMEDICINE-STUDYID: " + attachment.getStudyId ());
            logger.debug ("    X-TELEMEDICINE-DISPOSITION-NOTIFICATION-TO: " + attachment.getNotificationTo ());
            logger.debug ("    X-TELEMECICINE-DISPOSITION-NOTIFICATION-KEYID: " + attachment.getKeyId ());
        }
    }

    /**
     * restore special headers for results
     * 
     * @param attachment
     * @param bodyPart
     * @throws MessagingException
     */
    private void restoreResultHeaders (MailAttachment attachment, MimeBodyPart bodyPart) throws MessagingException
    {
        attachment.setCreationDate (bodyPart.getHeader ("X-VISUS-RESULT-DATA-CREATION-DATE", null));
        attachment.setDescription (bodyPart.getHeader ("X-VISUS-RESULT-DATA-DISCIRPTION", null));
        attachment.setPatientBirthDate (bodyPart.getHeader ("X-VISUS-RESULT-DATA-PATIENT-DATE-OF-BIRTH", null));
        attachment.setPatientName (bodyPart.getHeader ("X-VISUS-RESULT-DATA-PATIENT-NAME", null));
        attachment.setPhysician (bodyPart.getHeader ("X-VISUS-RESULT-DATA-PHYSICAN", null));
        attachment.setStatus (bodyPart.getHeader ("X-VISUS-RESULT-DATA-STATUS", null));
        attachment.setTextType (bodyPart.getHeader ("X-VISUS-RESULT-DATA-TEXT-TYPE", null));
    }

    /**
     * Method to sanitize the file name from the mime file header. The file name is only read if a content type is set.
     * 
     * @param bodyPart
     * @return the sanitized file name.
     * @throws MessagingException
     */
    private String getDecodedFileName (BodyPart bodyPart) throws MessagingException
    {
        String name = null;
        // The file name is read only when the part reports a content type. A null name from either
        // step is returned as null, and parsePart treats that as a part without a file.
        if (bodyPart.getContentType () != null) {
            name = bodyPart.getFileName ();
        }
        if (name != null) {
            // The name is passed through FileUtils.sanitizeFileName because saveAttachment uses it
            // directly as a child path of storageDirectory.
            name = FileUtils.sanitizeFileName (name);
        }
        return name;
    }
}
