/*
 * Writes each RVEventWrapper to its own file in a log directory using Java serialization, so
 * RVEventReader can load them back. The constructor checks or creates the directory. When that
 * fails it leaves the directory null, and every later writeEvent call then does nothing.
 * writeEvent names the file from a sequence shared by all instances plus the event type. It then
 * replaces property values that fail serialization with a text before writing the wrapper. Errors
 * inside the write are logged, not thrown.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is responsible for writing {@link RVEvent} objects to a log
 * directory.<br/>
 * <br/>
 * One file is created per event and the event is written to this file in
 * serialized form.
 */
public class RVEventWriter {

    /**
     * The name does not end in EVENT_FILE_EXTENSION, so RVEventReader's filter skips it.
     */
    public static final String INFO_FILE_NAME = "000000.info.txt";

    /**
     * Shared with RVEventReader, which selects files by this suffix.
     */
    public static final String EVENT_FILE_EXTENSION = ".rvEvent";

    private final Logger logger = LoggerFactory.getInstance("RVEventWriter");

    /**
     * Sequence number for the event file names.
     */
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * Null means disabled; the constructor sets it when the directory cannot be created or is a
     * file, and writeEvent checks it first.
     */
    private File logDirectory = null;

    public RVEventWriter(File directory) {
        if (directory == null) {
            throw new IllegalArgumentException("logDirectory must not be null!");
        }

        // A missing directory is created together with its parents; if that fails, the writer logs
        // and disables itself instead of throwing.
        if (!directory.exists() && !directory.mkdirs()) {
            logger.error("Could not create log directory: " + directory.getAbsolutePath() + " - disabling event writer");
            this.logDirectory = null;
        } else if (directory.isFile()) {
            logger.error("log directory is not a directory: " + directory.getAbsolutePath() + " - disabling event writer");
            this.logDirectory = null;
        } else {
            this.logDirectory = directory;
        }
    }

    /**
     * Writes a RVEventWrapper to the log directory.
     *
     * @param eventWrapper The RVEventWrapper.
     */
    public void writeEvent(RVEventWrapper eventWrapper)
            throws IOException {

        // A disabled writer and a null wrapper are both ignored without any log entry.
        if (logDirectory == null || eventWrapper == null) {
            return;
        }

        RVEvent<?> event = eventWrapper.getEvent();
        // The sequence number is taken before the file is opened, so a failed write still uses up
        // a number.
        String fileName = fileNameFor(event);

        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

        try {
            File file = new File(logDirectory, fileName);
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);

            if (logger.infoIsEnabled()) {
                logger.info("Writing event: " + event.getType() + " to file: " + file.getAbsolutePath());
            }

            // Runs after the file is opened but before the write; values that cannot be serialized
            // are replaced in the event through putProperty.
            eventWrapper = stripUnserializableProperties(eventWrapper);
            oos.writeObject(eventWrapper);

            oos.flush();
            fos.flush();
        } catch (Exception e) {
            logger.error("An error occured during export of RVEvent: " + event, e);
        } finally {
            // The file stream is closed before the object stream. Each close has its own catch, so
            // a failure in one still lets the other run.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Replaces every property value that cannot be serialized by a text,
     * testing each value against a temporary file in the log directory.
     */
    private RVEventWrapper stripUnserializableProperties(RVEventWrapper eventWrapper) {
        RVEvent<?> event = eventWrapper.getEvent();
        Set<String> propertyKeys = event.getPropertyKeys();

        final ObjectOutputStream tempStream;

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        File testFile = null;

        try {
            // Each value is test-written to a scratch file named test in the log directory, and
            // that file is deleted in the finally block.
            testFile = new File (logDirectory, "test");
            fos = new FileOutputStream(testFile);
            oos = new ObjectOutputStream(fos);

            tempStream = oos;

            for (String key : propertyKeys) {
                Object o = event.getValue(key);

                // Null values are skipped, since writing null always succeeds.
                if (o == null) {
                    continue;
                }

                try {
                    // Only NotSerializableException is caught here. Any other IOException leaves
                    // the loop through the outer catch, so the remaining values go unchecked.
                    tempStream.writeObject(o);
                } catch (NotSerializableException nse) {
                    // A value whose toString gives "panel" becomes the text "Removed for
                    // serialization: panel".
                    String loggingMessage =
                        "Removed for serialization: " + o.toString();
                    event.putProperty(key, loggingMessage);
                    if (logger.debugIsEnabled()) {
                        logger.debug(loggingMessage);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            logger.error(e, e);
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            Closeables.close(oos);
            // The scratch file is deleted even after a failed check, so it does not stay among the
            // event files.
            if ( testFile != null
              && testFile.exists() ) {

                testFile.delete();
            }
        }

        return eventWrapper;
    }

    private String fileNameFor(RVEvent<?> event) {
        // The counter is static and shared by all writers, and gives 1 to the first event of the
        // process; incrementAndGet keeps numbers unique across threads.
        int number = sequence.incrementAndGet();
        // For example, the 42nd event of type X is written to 000042_X.rvEvent; six digits keep
        // text order equal to numeric order up to 999999.
        String sequence = StringTool.padLeft(Integer.toString(number), '0', 6);
        return sequence + "_" + event.getType() + EVENT_FILE_EXTENSION;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "EventWriter [logDirectory=" + logDirectory + "]";
    }
}
