package com.fenvonor.mail;

import com.fenvonor.mail.telemedicine.MailPart;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;

/**
 * A {@link MimeMessage} that carries a product version header and keeps
 * its initially assigned message id.
 *
 */
public class VisusMimeMessage extends MimeMessage implements MailPart {

    public VisusMimeMessage( Session session ) {
        super(session);
        this.initHeaders();
    }

    public VisusMimeMessage( Session session, InputStream is ) throws MessagingException {
        super(session, is);
        this.initHeaders();
    }

    /**
     * Called by both constructors; adds the version header and assigns a message id unless one
     * exists.
     */
    protected void initHeaders() {
        // add product version header to all messages
        String version = System.getProperty("PROP_PRODUCT_VERSION");
        // A system property takes precedence over the properties file; "4.5" is used only when
        // neither is set.
        if (version == null) {
            // System property not set, fall back to properties file
            version = ConfigStore.instance()
                              .getProperty("PROP_PRODUCT_VERSION");
            if (version == null) {
                // Cannot find the version number
                version = "4.5";
            }
        }
        
        try
        {
            // addHeader appends, so a parsed message that already had this header ends up with
            // two.
            this.addHeader("X-VISUS-JIVEX-VERSION", version);
        }
        catch ( MessagingException ex )
        {
            // should not occur at all
        }

        // assign new message id
        try
        {
            // Calls the override below, so a message parsed from a stream keeps the id it was read
            // with.
            updateMessageID();
        }
        catch ( MessagingException e )
        {
            // Just do not change message id
        }

    }

    /**
     * JavaMail calls this while saving changes; keeping an existing id means saving never changes
     * it, and an id is generated only when none is set.
     */
    @Override
    protected void updateMessageID() throws MessagingException {
        // force messageID to stay as it was initially assigned
        String id = super.getMessageID();
        if (id == null) {
            super.updateMessageID();
        }
    }
    
    public final void saveToFile(File file) throws IOException, MessagingException {
        writeToFile(this, file);
    }

    /**
     * Writes the {@link MimePart} content to a certain target file.
     *
     * @param part - the {@link MimePart} to write
     * @param destFile - the target file
     *
     * @throws IOException - if an I/O error occurs
     * @throws MessagingException - if a problem with the mime message occurs
     */
    public static void writeToFile( MimePart part, File destFile )
            throws IOException, MessagingException {
        // Set on error so the finally block deletes only output from a failed write.
        boolean failed = false;
        BufferedOutputStream oStream = null;
        try {
            oStream = new BufferedOutputStream(new FileOutputStream(destFile), 32768);
            part.writeTo(oStream);
        } catch (SecurityException e) {
            failed = true;
            // A SecurityException is turned into an IOException to fit the declared exceptions.
            IOException ex = new IOException("File access denied by SecurityManager");
            ex.initCause(e);
            throw ex;
        } catch (IOException e) {
            failed = true;
            throw e;
        } catch (MessagingException e) {
            failed = true;
            throw e;
        } finally {
            // The stream is closed before deletion is tried.
            FileCopy.closeQuietly(oStream);
            // Runtime exceptions other than SecurityException leave the file in place. A failed
            // delete is ignored, and the original exception still propagates.
            if (failed && (destFile != null) && destFile.exists()) {
                try {
                    destFile.delete();
                } catch (Exception e) {
                    // Ignore.
                }
            }
        }
    }

}
