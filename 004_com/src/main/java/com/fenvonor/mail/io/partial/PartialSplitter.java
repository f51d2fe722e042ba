package com.fenvonor.mail.io.partial;

import com.fenvonor.mail.VisusMimeMessage;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.LineEndingInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

/**
 * <p>
 * Splits messages into message/partial parts if their size is too large for
 * sending, and joins part files back together.
 * </p>
 */
public class PartialSplitter {

	/**
	 * The directory used for partial loading, as a subdirectory of the base
	 * directory.
	 */
	public static final String PARTIAL_DIR = "partial/";

	/**
	 * The file extension used for partial message parts in the partial
	 * directory.
	 */
	public static final String PART_SUFFIX = ".prt";
	/**
	 * The size of the buffer used while transferring parts of a large message.
	 */
	private static final int BUFFER_SIZE = 1024 * 32;

	/** Default header reserve size, 2K */
	private static final int HEADER_RESERVE_SIZE = 0x800;

	/** The random number generator used for message ID generation */
	private final static Random random = new SecureRandom();

	/** The base directory for the store. */
	private final String baseDir;

	/** The max size for messages to be sent without partial loading. */
	private long maxPartSize;

	/**
	 * Constructs a new Partial Message Splitter object.
	 * 
	 * @param _baseDir
	 *            The base directory for the transferred messages to exist at.
	 */
	public PartialSplitter(String _baseDir) {
		this.baseDir = _baseDir;
	}

	/**
	 * Sets the maximum size for messages that can be sent without partial load.
	 * 
	 * @param _maxPartSize
	 *            The maximum non-partial message size to send.
	 */
	public final void setMaxPartSize(long _maxPartSize) {
		this.maxPartSize = _maxPartSize;
	}

	/**
	 * A max part size of zero or less, including the unset default, turns splitting off.
	 */
	public final boolean needsSplit(File file) {
		return maxPartSize > 0 && file.length() > maxPartSize;
	}

	/**
	 * Adds the Partial Message MIME header to a MimeMessage.
	 * 
	 * @param msg
	 *            The MIME message to add the header to.
	 * @param messageId
	 *            The ID of the message that this message belongs to.
	 * @param partNumber
	 *            The current part number for this message.
	 * @param total
	 *            The total number of parts for this message.
	 * @throws MessagingException
	 *             If there is an error in constructing the header.
	 */
	public static void addPartialHeader(Message msg, String messageId, int partNumber, int total)
			throws MessagingException {
		msg.addHeader("Content-Type", "message/partial; number=" + partNumber + "; " + "total" + "=" + total + "; " + "id" + "="
				+ messageId);
	}

	/**
	 * <p>
	 * Splits the given file into partial messages, using the given message as
	 * a template for the senders and recipients of every part.
	 * </p>
	 * 
	 * @param file
	 *            The File .eml file to load and split out to partial messages.
	 * @param message
	 *            The message realated to the file to use as a template.
	 * @throws MessagingException
	 *             For JavaMail processing errors.
	 * @throws IOException
	 *             For transfer and IO errors.
	 * @return A List of the MIME messages, one for each part.
	 */
	public List<MimeMessage> splitMessage(File file, MimeMessage message) throws MessagingException, IOException {
		File store = new File(baseDir, PARTIAL_DIR);
		Address[] from = message.getFrom();
		Address[] to = message.getRecipients(Message.RecipientType.TO);
		Address[] cc = message.getRecipients(Message.RecipientType.CC);
		Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
		TelemedicineSet info = HeaderUtils.readSetHeaders(message);

		// The part files are written before any message is built; each part message reads its body
		// from its file through a FileDataSource, so the files must stay in place until the
		// messages are sent.
		List<File> parts = splitFile(file, store, maxPartSize);

		// Takes the .eml and makes a MimeMessage for each part.
		int partCount = parts.size();
		ArrayList<MimeMessage> result = new ArrayList<MimeMessage>(partCount);

		// All parts use the same message-id for correlation.
		String messageId = createMessageId();
		int count = 1;
		Session session = Session.getInstance(System.getProperties());
		for (File partFile : parts) {
			FileDataSource fixedDS = new FileDataSource(partFile);
			DataHandler dh = new DataHandler(fixedDS);
			MimeMessage partPart = new VisusMimeMessage(session);
			partPart.setDataHandler(dh);
			partPart.setSubject("Partial Message " + count + " of " + partCount);
			partPart.setSentDate(new Date());
			partPart.addFrom(from);
			partPart.addRecipients(Message.RecipientType.TO, to);
			if (cc != null && cc.length > 0) {
				partPart.addRecipients(Message.RecipientType.CC, cc);
			}
			if (bcc != null && bcc.length > 0) {
				partPart.addRecipients(Message.RecipientType.BCC, bcc);
			}
			MailSender.applyDefaults(partPart);
			addPartialHeader(partPart, messageId, count, partCount);
			if (info != null) {
				AttachmentBuilder.addSetHeaders(partPart, info);
			}
			result.add(partPart);
			++count;
		}

		return result;
	}

	/**
	 * Creates a message ID.
	 * 
	 * @return A message ID for partial messages.
	 */
	private String createMessageId() {
		StringBuilder buf = new StringBuilder("ACME-TX");
		// The suffix is a random value from 0 to 99998 added to the current time in milliseconds.
		buf.append(System.currentTimeMillis()).append('.').append(Integer.toString(random.nextInt(99999)));
		return buf.toString();
	}

	/**
	 * Splits a File into smaller partial load files.
	 * 
	 * @param largeFile
	 *            The file too large to send.
	 * @param partDir
	 *            The subdirectory for storing the partial file fragments.
	 * @param maxPartSize
	 *            Large messages are split up into parts at most this many bytes
	 *            big, less a reserve for the headers.
	 * @return A List containing the fragmented partial files.
	 * @throws IOException
	 *             If there is an error splittng the file.
	 */
	public static List<File> splitFile(File largeFile, File partDir, long maxPartSize) throws IOException {
		List<File> fragments = new ArrayList<File>();
		// Each part file holds at most maxPartSize minus 2048 bytes, leaving room for the part's
		// own headers; a 1048576-byte limit gives 1046528-byte part files.
		long maxFileSize = maxPartSize - HEADER_RESERVE_SIZE;
		FileOutputStream out = null;
		int offset = 0; // Bytes of the current buffer already written to the
						// previous part.
		int partNum = 0;
		long remaining = maxFileSize;
		// The buffer is capped at the per-part size, so the tail left after a rollover (numRead
		// minus remaining) always fits into one fresh part.
		byte[] buffer = new byte[(int) (BUFFER_SIZE < maxFileSize ? BUFFER_SIZE : maxFileSize)];
		partDir.mkdirs();
		try (InputStream in = new FileInputStream(largeFile)) {
			// An empty source file never enters the loop and yields an empty list, so splitMessage
			// then returns no messages.
			int numRead = in.read(buffer);
			while (numRead > -1) {
				// Rollover example: with a 32768-byte buffer and 10000 bytes left in the current
				// part, 10000 bytes close this part and the other 22768 start the next. The strict
				// comparison lets a read that exactly fills the part stay in it, leaving remaining
				// at 0.
				if (out != null && remaining < numRead) {
					// fill the current part up to its limit and roll over.
					offset = (int) remaining;
					out.write(buffer, 0, offset);
					out.flush();
					out.close();
					out = null;
					remaining = maxFileSize;
				}
				if (out == null) {
					// Part files are named after the source file plus a 1-based number and the
					// .prt suffix; an existing file of that name is overwritten.
					File partFile = new File(partDir, new StringBuilder(largeFile.getName())
							.append(String.valueOf(++partNum)).append(".prt").toString());
					out = new FileOutputStream(partFile);
					fragments.add(partFile);
				}
				out.write(buffer, offset, numRead - offset);
				remaining -= numRead - offset;
				offset = 0;
				numRead = in.read(buffer);
			}
		} finally {
			// Closes whichever part is still open, whether the loop ended normally or a read or
			// write failed.
			Closeables.close(out);
		}
		return fragments;
	}

	/**
	 * Joins together files into a large message.
	 * 
	 * @param joinedFile
	 *            The new partial loaded file to read.
	 * @param parts
	 *            The portions of the message to load into the file.
	 * @throws IOException
	 *             If there is an error in joiningt he files.
	 */
	public static void joinFiles(File joinedFile, File[] parts) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];

		try (OutputStream out = new FileOutputStream(joinedFile)) {
			// Parts are appended in array order with nothing between them, so the caller must pass
			// them sorted by part number.
			for (int i = 0; i < parts.length; ++i) {
				copyFileInto(out, parts[i], buffer);
			}
			// The CRLF is written once, after the last part only.
			out.write('\r');
			out.write('\n');
		}
	}

	/**
	 * Adds the contents of one file into another file.
	 * 
	 * @param out
	 *            The output stream containing the message file
	 * @param fromFile
	 *            The next file fragment to add to the message.
	 * @param buffer
	 *            A buffer to use for transferring the file.
	 * @throws FileNotFoundException
	 *             If the from fragment cannot be found.
	 * @throws IOException
	 *             If there is an error adding teh fragment to the message.
	 */
	private static void copyFileInto(OutputStream out, File fromFile, byte[] buffer)
			throws FileNotFoundException, IOException {
		try (InputStream in = new FileInputStream(fromFile)) {
			for (int numRead = in.read(buffer); numRead > 0; numRead = in.read(buffer)) {
				out.write(buffer, 0, numRead);
			}
		}
	}

	/**
	 * Reads an EML file and decodes the main message body - including all parts
	 * - into the supplied target file (either creating it or overwriting the
	 * existing file).
	 * 
	 * @param sourceEML
	 *            The source file for reading the MIME message.
	 * @param targetFile
	 *            The target file for the decoded body.
	 * @return The target file.
	 * 
	 * @throws IOException
	 *             If IO failure writing the target file.
	 * @throws MessagingException
	 *             IF the message cannot be read because of message intenal
	 *             errors.
	 */
	public static File extractBody(File sourceEML, File targetFile) throws IOException, MessagingException {
		// SharedFileInputStream lets the MimeMessage parse the file without loading the whole
		// message into memory.
		try (SharedFileInputStream msgIn = new SharedFileInputStream(sourceEML, BUFFER_SIZE);
				FileOutputStream out = new FileOutputStream(targetFile, false);) {

			// getInputStream on this message returns the body with its content transfer encoding
			// decoded.
			MimeMessage sourceMsg = new MimeMessage((Session) null, msgIn);

			try (LineEndingInputStream in = new LineEndingInputStream(sourceMsg.getInputStream());) {

				FileCopy.copy(in, out, BUFFER_SIZE);

			}

		}

		return targetFile;
	}

}
