package com.fenvonor.mail.io.split;

import com.fenvonor.mail.JiveXMimeMessage;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.io.MailSender;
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
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

/**
 * This class handles the splitting of messages into a number of smaller parts and the joining of
 * such parts. The content of a message is extracted into a file which is then split into part files.
 */
public class MessageSplitter {

  public static final String PARTIAL_DIR = "partial/";

  public static final String PART_EXTENSION = ".prt";

  private static final int BUFFER_SIZE = 32 * 1024;

  private static final int HEADER_RESERVE = 2 * 1024;

  private static final Random RANDOM = new SecureRandom();

  private final String outputDir;

  private long maxSize;

  public MessageSplitter(String outputDir) {
    this.outputDir = outputDir;
  }

  public final void setMaxSize(long maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * Splitting is off while maxSize is zero or negative, which it is until setMaxSize is called.
   */
  public final boolean isSplitRequired(File file) {
    return maxSize > 0 && file.length() > maxSize;
  }

  /**
   * Builds the message/partial type; all parts of one message must carry the same id and total,
   * with number running from 1 to total.
   */
  public static void addPartialHeader(Message msg, String idBase, int partNumber, int total)
      throws MessagingException {
    msg.addHeader("Content-Type", "message/partial; number=" + partNumber + "; total=" + total + "; id=" + idBase);
  }

  /**
   * Returns one message per part file, each with the origin's addresses, set headers and sender.
   * An empty raw file yields no parts and an empty list.
   */
  public List<MimeMessage> splitMessage(File rawFile, MimeMessage origin) throws MessagingException, IOException {
    final File dir = new File(outputDir, PARTIAL_DIR);
    final Address[] from = origin.getFrom();
    final Address[] to = origin.getRecipients(Message.RecipientType.TO);
    final Address[] cc = origin.getRecipients(Message.RecipientType.CC);
    final Address[] bcc = origin.getRecipients(Message.RecipientType.BCC);
    final TelemedicineSet set = HeaderUtils.readSetHeaders(origin);
    // fmt: off
    final InternetAddress sender = HeaderUtils.readSender(origin);
    final List<File> files = splitFile(rawFile, dir, maxSize);
    final List<MimeMessage> result;
    final String idBase;
    final Session session;
    // fmt: on
    int part = 1;
    // The total must be known before the first part is built, because every part's header and
    // subject carry it.
    final int size = files.size();

    result = new ArrayList<>(size);
    idBase = generateId();
    session = Session.getInstance(System.getProperties());
    for (File file : files) {
      // fmt: off
      final MimeMessage message;
      final FileDataSource source = new FileDataSource(file);
      final DataHandler handler;
      // fmt: on
      handler = new DataHandler(source);
      message = new JiveXMimeMessage(session);
      try {
        message.setDataHandler(handler);
        message.setSubject("Partial Message " + part + " of " + size);
        message.setSentDate(new Date());
        message.addFrom(from);
        message.addRecipients(Message.RecipientType.TO, to);
        if (cc != null && cc.length > 0) {
          message.addRecipients(Message.RecipientType.CC, cc);
        }
        if (bcc != null && bcc.length > 0) {
          message.addRecipients(Message.RecipientType.BCC, bcc);
        }
        MailSender.applyDefaults(message);
        addPartialHeader(message, idBase, part, size);
        if (set != null) {
          AttachmentBuilder.addSetHeaders(message, set);
        }
      } catch (MessagingException e) {
        throw e;
      }
      HeaderUtils.writeSender(message, sender);
      result.add(message);
      part++;
    }
    return result;
  }

  private String generateId() {
    // Shared by all parts of one split: ACME-MAIL, the current millis, a dot and a random value
    // from 0 to 99998.
    return "ACME-MAIL" + System.currentTimeMillis() + "." + Integer.toString(RANDOM.nextInt(99999));
  }

  /**
   * Part files are named after the file plus a 1-based counter and .prt, e.g. mail.eml2.prt, and
   * existing ones are overwritten. maxPartSize must exceed HEADER_RESERVE, or fill is not positive
   * and no buffer can be sized from it.
   */
  public static List<File> splitFile(File file, File partialDir, long maxPartSize) throws IOException {
    final List<File> result;
    OutputStream out = null;
    File partial;
    byte[] buffer;
    // We subtract a header size for each part because otherwise we may write too many bytes into a part.
    long fill = maxPartSize - HEADER_RESERVE;
    int total;
    int offset = 0;
    int count = 0;
    int last = -1;

    result = new ArrayList<>();
    // The buffer never exceeds one part's payload, so the bytes left over after topping up a full
    // part always fit into the next part.
    if (BUFFER_SIZE < fill) {
      buffer = new byte[BUFFER_SIZE];
    } else {
      buffer = new byte[(int) fill];
    }
    partialDir.mkdirs();
    try (InputStream in = new FileInputStream(file)) {
      total = in.read(buffer);
      while (total > -1) {
        // A part is opened only after data has been read, so an empty file gives no parts and an
        // exact fit leaves no empty trailing part. With maxPartSize 40960, fill is 38912 and the
        // buffer 32768: part 1 takes 32768, then 6144 of the next read to reach 38912, and part 2
        // starts with the remaining 26624.
        if (out == null || fill < total) {
          if (out != null) {
            offset = cutOffset(buffer, (int) fill, total, last);
            out.write(buffer, 0, offset);
            out.flush();
            out.close();
            out = null;
            fill = maxPartSize - HEADER_RESERVE;
          }
          partial = new File(partialDir, file.getName() + String.valueOf(count + 1) + PART_EXTENSION);
          out = new FileOutputStream(partial);
          count++;
          result.add(partial);
        }
        // fmt: off
        out.write(buffer, offset, total - offset);
        // fmt: on
        last = buffer[total - 1];
        fill = fill - (total - offset);
        // offset is non-zero only for the first write into a freshly opened part.
        offset = 0;
        total = in.read(buffer);
      }
    } finally {
      // Closes the last part, which the loop leaves open.
      Closeables.close(out);
    }
    return result;
  }

  /**
   * The joiner (appendContent) drops the line endings at the start and end of each part's content, where the mail
   * transport adds its own; so a part ends, and the next begins, only between two bytes that are no line ending: back
   * from the part's size to such a place in the buffer, else forward to the first one (last is the byte before the
   * buffer).
   */
  private static int cutOffset(byte[] buffer, int fill, int total, int last) {
    for (int i = fill; i >= 0; i--) {
      if (!isLineEnding(i == 0 ? last : buffer[i - 1]) && !isLineEnding(buffer[i])) {
        return i;
      }
    }
    for (int i = fill + 1; i < total; i++) {
      if (!isLineEnding(buffer[i - 1]) && !isLineEnding(buffer[i])) {
        return i;
      }
    }
    return total;
  }

  private static boolean isLineEnding(int b) {
    return b == '\r' || b == '\n';
  }

  /**
   * The parts are to be joined linear without any gap. A CRLF line ending is appended to the
   * joined file.
   *
   * @param outFile the file to copy all parts into
   * @param val the parts to copy
   *
   * @throws IOException if cannot operate on the parts or if the output fails
   */
  public static void joinFiles(File outFile, File[] val) throws IOException {
    // One buffer is reused for every part.
    final byte[] buffer = new byte[BUFFER_SIZE];

    try (OutputStream out = new FileOutputStream(outFile);) {
      // Parts are concatenated in array order, so the caller must sort them by part number.
      for (int i = 0; i < val.length; i++) {
        copyInto(out, val[i], buffer);
      }
      out.write('\r');
      out.write('\n');
    }
  }

  private static void copyInto(OutputStream out, File val, byte[] buffer) throws FileNotFoundException, IOException {
    int read;

    try (InputStream in = new FileInputStream(val);) {
      read = in.read(buffer);
      while (read > 0) {
        out.write(buffer, 0, read);
        read = in.read(buffer);
      }
    }
  }

  /**
   * Parses the mail file and writes its content, as decoded by JavaMail, over contentFile.
   * SharedFileInputStream lets the parsed message read its body from the file rather than copying
   * it.
   */
  public static File extractContent(File mailFile, File contentFile) throws IOException, MessagingException {
    try (SharedFileInputStream in = new SharedFileInputStream(mailFile, BUFFER_SIZE);
        FileOutputStream out = new FileOutputStream(contentFile, false);
    ) {
      // The cast selects the Session constructor; no session properties are needed for parsing.
      MimeMessage message = new MimeMessage((Session) null, in);
      try (LineEndingInputStream is = new LineEndingInputStream(message.getInputStream());) {
        FileCopy.copy(is, out, BUFFER_SIZE);
      }
    }
    return contentFile;
  }

  /**
   * Like extractContent but appends, so calling it for each part in order rebuilds the content;
   * appendCRLF adds a line break after this part.
   */
  public static void appendContent(File mailFile, File contentFile, boolean appendCRLF) throws IOException, MessagingException {
    try (SharedFileInputStream in = new SharedFileInputStream(mailFile, BUFFER_SIZE);
        FileOutputStream out = new FileOutputStream(contentFile, true);
    ) {
      MimeMessage message = new MimeMessage((Session) null, in);
      try (LineEndingInputStream is = new LineEndingInputStream(message.getInputStream());) {
        FileCopy.copy(is, out, BUFFER_SIZE);
      }
      if (appendCRLF) {
        out.write('\r');
        out.write('\n');
      }
    }
  }
}
