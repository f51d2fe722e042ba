package com.fenvonor.mail.dispatch;

import com.fenvonor.mail.VisusMimeMessage;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.telemedicine.MessageInfo;
import com.fenvonor.mail.servicepart.ServicePartWriter;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;

/**
 * A message builder for mails
 */
public class MessageBuilder
{
    /**
     * This class contains information about an attachment to handle multiparts.
     */
    public static class Attachment
    {
        /**
         * Public mutable fields. The revision fields are filled in after createAttachment, and a
         * revisionNumber of 0 means no revision headers are written.
         */
        public File   file;
        public String contentID;
        public String revisionSystemID;
        public long   revisionNumber;

        /**
         * Create by {@link MessageBuilder#createAttachment(File, String)}.
         * 
         * @param file
         * @param contentID
         */
        Attachment (File file, String contentID)
        {
            this.file = file;
            this.contentID = contentID;
        }

        @Override
        public String toString ()
        {
            StringBuilder builder = new StringBuilder ();
            builder.append ("MultiPartAttachment [file=");
            builder.append (this.file);
            builder.append (", contentID=");
            builder.append (this.contentID);
            builder.append (", revisionSystemID=");
            builder.append (this.revisionSystemID);
            builder.append (", revisionNumber=");
            builder.append (this.revisionNumber);
            builder.append ("]");
            return builder.toString ();
        }
    }

    /**
     * One map is built at class load and shared by every builder, so .dcm and .xml files always
     * get the same content types.
     */
    private static final MimetypesFileTypeMap fileTypeMap;

    static {
        fileTypeMap = createFileTypeMap ();
    }

    /**
     * A factory method for {@link Attachment}s to simplify handling the public attachment class.
     * 
     * @param file
     * @param contentID
     *            the content ID if part of a multipart (like XML).
     * @return new {@link Attachment} object.
     */
    public static final Attachment createAttachment (File file, String contentID)
    {
        return new Attachment (file, contentID);
    }

    /**
     * We want a common file type map=
     */
    private static MimetypesFileTypeMap createFileTypeMap ()
    {
        MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap ();
        // For example, "scan.dcm" gets application/dicom. Extensions not registered here fall back
        // to the defaults of MimetypesFileTypeMap.
        mimetypesFileTypeMap.addMimeTypes ("application/dicom dcm dicm dicom");
        mimetypesFileTypeMap.addMimeTypes ("text/xml xml");
        return mimetypesFileTypeMap;
    }

    /**
     * Prepare the message before adding attachments.
     * 
     * @param mailContext
     * @return the {@link VisusMimeMessage} not yet ready to be saved.
     * @throws MessagingException
     */
    private static VisusMimeMessage createMessage (MailSecurityConfig mailContext) throws MessagingException
    {
        // A new session is built from the system properties on each call.
        Session mailSession = Session.getInstance (System.getProperties ());
        VisusMimeMessage mimeMessage = new VisusMimeMessage (mailSession);

        applyServicePartHeaders (mailContext, mimeMessage);

        return mimeMessage;
    }

    private static void applyServicePartHeaders (MailSecurityConfig mailContext, MimePart messagePart) throws MessagingException
    {
        // Nothing is added unless a disposition is requested. Each header is then added only when
        // its value passes StringTool.isDefined.
        if (mailContext.isEnabled ()) {
            String dispositionNotificationTo = mailContext.getSenderAddress ();
            String dispositionKeyId = mailContext.resolveSystemId ();

            if (StringTool.isDefined (dispositionNotificationTo)) {
                messagePart.setHeader ("X-TELEMEDICINE-SERVICEPART-DISPOSITION-NOTIFICATION-TO", dispositionNotificationTo);
            }
            if (StringTool.isDefined (dispositionKeyId)) {
                messagePart.setHeader ("X-TELEMECICINE-SERVICEPART-DISPOSITION-NOTIFICATION-KEYID", dispositionKeyId);
            }
        }
    }

    /**
     * This creates a dicom mail message with one or more parts. The parts are represented by
     * {@link MessageBuilder.Attachment}s. They are added to the mail and saved to file.
     * 
     * @param directory
     *            where the new file will be saved.
     * @param mailContext
     *            friendly wrapper around headers describing mail, sender and recipients.
     * @param attachments
     *            A collection of attachments to store.
     * @return the mail file.
     * @throws MessagingException
     * @throws IOException
     */
    public static File buildAttachmentMessage (File directory, MailSecurityConfig mailContext, Collection<Attachment> attachments)
            throws MessagingException, IOException
    {
        VisusMimeMessage mailMessage = createAttachmentMessage (mailContext, attachments);

        // createTempFile picks a unique name inside the directory, so several builds into the same
        // directory do not collide.
        File file = File.createTempFile ("MultiPartAttachment", ".plain", directory);
        mailMessage.saveToFile (file);

        return file;
    }

    /**
     * creates a mailMessage file integrating the Message parts. The signature and encryption must be handled later.
     * 
     * @param mailContext
     * @param attachments
     *            the attachments to include.
     * @return the mail message
     * @throws MessagingException
     */
    private static VisusMimeMessage createAttachmentMessage (MailSecurityConfig mailContext, Collection<Attachment> attachments)
            throws MessagingException
    {
        VisusMimeMessage mailMessage = createMessage (mailContext);

        MimeMultipart multiPart = new MimeMultipart ();
        // Parts appear in the iteration order of the collection.
        for (Attachment attachment : attachments) {
            MimeBodyPart multiPartAttachment = new MimeBodyPart ();
            FileDataSource fileDataSource = new FileDataSource (attachment.file);

            try {
                fileDataSource.setFileTypeMap (fileTypeMap);
                multiPartAttachment.setDataHandler (new DataHandler (fileDataSource));
                // Only the base name of the file goes into the part. AttachmentParser later saves
                // the part under this name.
                multiPartAttachment.setFileName (attachment.file.getName ());

                if (StringTool.isDefined (attachment.contentID)) {
                    multiPartAttachment.setContentID (attachment.contentID);
                }

                // Both revision headers are written together or not at all. This needs a defined
                // system ID and a non-zero number.
                if (StringTool.isDefined (attachment.revisionSystemID) && attachment.revisionNumber != 0) {
                    multiPartAttachment.setHeader ("X-VISUS-REVISION-SYSTEM-ID", attachment.revisionSystemID);
                    multiPartAttachment.setHeader ("X-VISUS-REVISION-NUMBER", Long.toString (attachment.revisionNumber));
                }
            }
            catch (MessagingException e) {
                throw passThrough (e);
            }

            multiPart.addBodyPart (multiPartAttachment);
        }

        mailMessage.setContent (multiPart);
        // saveChanges fills in the MIME headers, including Message-Id and Mime-Version. Those two
        // are removed only afterwards, so swapping the order would leave them in the saved file.
        mailMessage.saveChanges ();

        mailMessage.removeHeader ("Message-Id");
        mailMessage.removeHeader ("Mime-Version");

        return mailMessage;
    }

    /**
     * This creates a servicePart mail message with one or more parts. The parts are represented by service part
     * xml. They are added to the mail and saved to file.
     * 
     * @param directory
     *            where the new file will be saved.
     * @param mailContext
     *            friendly wrapper around headers describing mail, sender and recipients.
     * @param entries
     *            A collection of service part entries.
     * @return the mail file.
     * @throws MessagingException
     * @throws IOException
     */
    public static File buildServicePartMessage (File directory, MailSecurityConfig mailContext, List<MessageRef> entries)
            throws IOException, MessagingException
    {
        VisusMimeMessage mailMessage = createServicePartMessage (mailContext, entries);

        File messageFile = File.createTempFile ("MultiServicePartMessage", ".plain", directory);
        mailMessage.saveToFile (messageFile);

        return messageFile;
    }

    /**
     * creates a mailMessage file integrating the ServicePart parts. The signature and encryption must be handled later.
     * 
     * @param mailContext
     * @param entries
     *            the entries to include.
     * @return the mail message
     * @throws MessagingException
     * @throws IOException
     */
    private static VisusMimeMessage createServicePartMessage (MailSecurityConfig mailContext, List<MessageRef> entries)
            throws MessagingException, IOException
    {
        VisusMimeMessage mailMessage = createMessage (mailContext);

        MimeMultipart multiPart = new MimeMultipart ();
        for (MessageRef entry : entries) {
            ServicePartBase servicePart = entry.getMessage ();
            String servicePartXml = ServicePartWriter.toXmlString (servicePart);
            MimeBodyPart multiPartServicePart = new MimeBodyPart ();
            try {
                // The subtype "xml" makes the part text/xml with charset UTF-8.
                multiPartServicePart.setText (servicePartXml, "UTF-8", "xml");

                String contentId = entry.getName ();
                // Disposition headers go only on parts that carry a content ID.
                if (StringTool.isDefined (contentId)) {
                    multiPartServicePart.setContentID (contentId);
                    applyServicePartHeaders (mailContext, multiPartServicePart);
                }

                // Always handle revision information
                if (StringTool.isDefined (servicePart.getSystemId ()) && servicePart.getSentTime () != 0) {
                    multiPartServicePart.setHeader ("X-VISUS-REVISION-SYSTEM-ID", servicePart.getSystemId ());
                    multiPartServicePart.setHeader ("X-VISUS-REVISION-NUMBER", Long.toString (servicePart.getSentTime ()));
                }
            }
            catch (MessagingException e) {
                throw passThrough (e);
            }

            multiPart.addBodyPart (multiPartServicePart);
        }

        mailMessage.setContent (multiPart);
        mailMessage.saveChanges ();

        mailMessage.removeHeader ("Message-Id");
        mailMessage.removeHeader ("Mime-Version");

        return mailMessage;
    }

    public static File buildResultMessage (File directory, MailSecurityConfig mailContext, MessageInfo messageInfo,
            MailAttachment attachment) throws MessagingException, IOException
    {
        // A single-element list lets the result builder loop over attachments in the same way as
        // the other builders.
        List<MailAttachment> attachments = new ArrayList<MailAttachment> (1);
        attachments.add (attachment);

        VisusMimeMessage mailMessage = createResultMessage (mailContext, attachments);

        // The name comes from the attachment file, for example "report.pdf" becomes
        // "report.pdf.plain". Unlike the temp files above, this name repeats for the same
        // attachment, and createNewFile's result is ignored when the file already exists.
        File messageFile = new File (directory, attachment.getFile ().getName () + ".plain");
        messageFile.createNewFile ();
        // The set headers go on the whole message after it has been built and before it is saved.
        applySetHeaders (mailMessage, messageInfo);
        mailMessage.saveToFile (messageFile);

        return messageFile;
    }

    private static VisusMimeMessage createResultMessage (MailSecurityConfig mailContext, List<MailAttachment> attachments)
            throws MessagingException
    {
        VisusMimeMessage mailMessage = createMessage (mailContext);
        MimeMultipart multiPart = new MimeMultipart ();

        for (MailAttachment resultAttachment : attachments) {
            MimeBodyPart multiPartAttachment = new MimeBodyPart ();
            FileDataSource fileDataSource = new FileDataSource (resultAttachment.getFile ());

            fileDataSource.setFileTypeMap (fileTypeMap);
            multiPartAttachment.setDataHandler (new DataHandler (fileDataSource));
            // This uses the stored file name, not the name of the file on disk.
            multiPartAttachment.setFileName (resultAttachment.getName ());
            addResultHeaders (resultAttachment, multiPartAttachment);
            multiPart.addBodyPart (multiPartAttachment);
        }

        mailMessage.setContent (multiPart);

        mailMessage.saveChanges ();

        mailMessage.removeHeader ("Message-Id");
        mailMessage.removeHeader ("Mime-Version");

        return mailMessage;
    }

    /**
     * Adds the specific headers for results
     * 
     * @param attachment
     *            to get the data for the headers
     * @param multiPartAttachment
     *            the attachment to set the values
     * @throws MessagingException
     */
    private static void addResultHeaders (MailAttachment attachment, MimeBodyPart multiPartAttachment) throws MessagingException
    {
        boolean setResultHeaders = false;
        // Types 2 and 3 get the study ID, their type marker and all result data headers. Type 0
        // gets only the study ID, and every other type gets no extra headers.
        switch (attachment.getKind ()) {
        case 2:
            setResultHeaders = true;
            multiPartAttachment.addHeader ("X-TELEMEDICINE-STUDYID", attachment.getDisplayName ());
            multiPartAttachment.addHeader ("X-VISUS-ATTACHMENT-TYPE", "X-VISUS-ATTACHMENT-TYPE-RESULT");
            break;
        case 0:
            multiPartAttachment.addHeader ("X-TELEMEDICINE-STUDYID", attachment.getDisplayName ());
            break;
        case 3:
            setResultHeaders = true;
            multiPartAttachment.addHeader ("X-TELEMEDICINE-STUDYID", attachment.getDisplayName ());
            multiPartAttachment.addHeader ("X-VISUS-ATTACHMENT-TYPE", "SHORT-TEXT");
            break;
        default:
            break;
        }

        if (setResultHeaders) {
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-CREATION-DATE", attachment.getMimeType ());
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-DISCIRPTION", attachment.getDisposition ());
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-PATIENT-DATE-OF-BIRTH", attachment.getChecksum ());
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-PATIENT-NAME", attachment.getLocation ());
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-PHYSICAN", attachment.getHash ());
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-STATUS", attachment.getSource ());
            multiPartAttachment.addHeader ("X-VISUS-RESULT-DATA-TEXT-TYPE", attachment.getTarget ());
        }
    }

    /**
     * @param messagePart
     *            the part to set the headers
     * @param dicomMessageInfo
     *            the value
     * @throws MessagingException
     */
    public final static void applySetHeaders (MimePart messagePart, MessageInfo dicomMessageInfo) throws MessagingException
    {
        messagePart.setHeader ("X-TELEMEDICINE-SETID", dicomMessageInfo.getSetId ());
        messagePart.setHeader ("X-TELEMEDICINE-SETPART", Integer.toString (dicomMessageInfo.getSetPart ()));
        // Only the last part of a set carries the total. For example, parts 1 and 2 of 3 have no
        // SETTOTAL header, and part 3 gets SETTOTAL 3.
        if (dicomMessageInfo.getSetPart () == dicomMessageInfo.getSetTotal ()) {
            messagePart.setHeader ("X-TELEMEDICINE-SETTOTAL", Integer.toString (dicomMessageInfo.getSetTotal ()));
        }
    }

    private static MessagingException passThrough (MessagingException e)
    {
        return e;
    }

}
