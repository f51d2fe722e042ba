/*
 * Loads the serialized RVEventWrapper objects from those files in one directory whose names end in
 * the RVEventWriter event extension. The constructor checks the directory once. readEvents lists
 * the matching files, skips any entry that is not a regular file, and passes each file to
 * readEventFile. That method deserializes one object and returns null on any failure or wrong
 * type, so a bad file only drops its own entry and is logged. The result keeps the order that
 * listFiles returned.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.io.filter.ExtensionFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads serialized {@link RVEventWrapper} objects from a directory.
 */
public class RVEventReader {

    private static final Logger logger = LoggerFactory.getInstance("RVEventReader");

    private final File directory;

    public RVEventReader(File dir) {
        // Fails early so readEvents can rely on a directory: a null argument or a plain file both
        // raise IllegalArgumentException.
        if (dir == null || !dir.isDirectory()) {
            throw new IllegalArgumentException("'" + dir + "' is not a directory!");
        }

        this.directory = dir;
    }

    public List<RVEventWrapper> readEvents() {
        List<RVEventWrapper> events = new ArrayList<RVEventWrapper>();

        // The writer's info text file ends in .info.txt rather than this extension, so the filter
        // leaves it out.
        File[] fileArray = directory.listFiles(new ExtensionFileFilter(RVEventWriter.EVENT_FILE_EXTENSION));

        for (int i = 0; i < fileArray.length; i++) {
            File f = fileArray[i];

            // Matching entries that are not regular files are logged and skipped rather than
            // opened.
            if (!f.isFile()) {
                logger.error("not an event file, skipping: " + f.getAbsolutePath());
                continue;
            }

            RVEventWrapper e = readEventFile(f);

            // Null marks a file that could not be read or held another type; it is left out of the
            // list.
            if (e != null) {
                if (logger.debugIsEnabled()) {
                    logger.debug("read event: " + e.getEvent().getType() + " ( " + f.getName() + " )");
                }
                events.add(e);
            }
        }

        return events;
    }

    private RVEventWrapper readEventFile(File f) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        RVEventWrapper event = null;

        try {
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);
            Object o = ois.readObject();

            // Any other deserialized type is logged with its class name and treated like a failed
            // read.
            if (o instanceof RVEventWrapper) {
                event = (RVEventWrapper)o;
            } else {
                logger.error(f + " does not contain an object of type RVEventInspectorTableWrapper but a: " + o.getClass().getName());
                return null;
            }
        } catch (Exception e) {
            logger.error("Failed reading event from file: " + f, e);
            return null;
        } finally {
            // Both streams are closed whatever happened, the object stream first.
            Closeables.close(ois);
            Closeables.close(fis);
        }

        return event;
    }

}
