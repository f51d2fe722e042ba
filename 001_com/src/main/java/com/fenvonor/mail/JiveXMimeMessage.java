/*
 * A MIME message that adds a vendor version header and a Message-ID when it is built, and can
 * write any MIME part to a file. Both constructors run initialize after the superclass has set up
 * the message, so a message parsed from a stream keeps its own Message-ID.
 */
package com.fenvonor.mail;

import com.fenvonor.mail.ae.TelemedicineHeaders;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimePart;

/**
* Helper for message considerations for JiveX.
*
*/
public class JiveXMimeMessage extends javax.mail.internet.MimeMessage implements
		TelemedicineHeaders {

	public JiveXMimeMessage(Session session) {
		super(session);
		initialize();
	}

	public JiveXMimeMessage(Session session, InputStream is)
			throws MessagingException {
		super(session, is);
		initialize();
	}

	protected void initialize() {
		// The version comes from the system property, then the ConfigStore, then the built-in
		// default.
		String version = System.getProperty("PROP_PRODUCT_VERSION");
		if (version == null) {
			version = ConfigStore.instance().getProperty(
					"PROP_PRODUCT_VERSION");
			if (version == null) {
				version = "4.5";
			}
		}
		try {
			String headername = "X-VENDOR-" + "JIVEX" + "-VERSION";
			// addHeader appends, so a parsed message that already has this header ends up with a
			// second one.
			addHeader(headername, version);
		} catch (MessagingException e) {
			// ignored
		}
		try {
			// Calls the override below, so a Message-ID is set during construction unless one
			// already exists.
			updateMessageID();
		} catch (MessagingException e) {
			// ignored
		}
	}

	// keeps an existing message id
	@Override
	protected void updateMessageID() throws MessagingException {
		String messageID = super.getMessageID();
		// A new ID is made only when none exists, so reading and re-saving a message keeps the
		// sender's ID.
		if (messageID == null) {
			super.updateMessageID();
		}
	}

	public final void saveToFile(File file) throws IOException,
			MessagingException {
		writePartToFile(this, file);
	}

	public static void writePartToFile(MimePart part, File file)
			throws IOException, MessagingException {
		BufferedOutputStream out = null;
		boolean failed = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 1024 * 32);
			part.writeTo(out);
		} catch (SecurityException e) {
			failed = true;
			// The SecurityException becomes the cause of an IOException, so callers see only the
			// declared exception types.
			IOException exception = new IOException(
					"File access denied by SecurityManager");
			exception.initCause(e);
			throw exception;
		} catch (IOException e) {
			failed = true;
			throw e;
		} catch (MessagingException e) {
			failed = true;
			throw e;
		} finally {
			FileCopy.closeQuietly(out);
			// On failure the partly written file is removed so no truncated message remains;
			// errors from deleting are swallowed so the original exception propagates.
			if (failed && (file != null)) {
				try {
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception ignore) {
				}
			}
		}

	}
}
