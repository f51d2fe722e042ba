/*
 * Keeps counters in a properties file on local disk, as four keys per counter id with suffixes for
 * minimum, maximum, increment and current value. getCounters parses the file into CounterInstance
 * objects and also fills the in-memory props mirror. Each later store, remove or update changes
 * only that mirror and then rewrites the whole file from it. So getCounters must run before any
 * write, as the CounterManager constructor does; otherwise counters already on disk are lost at
 * the next write.
 */
package com.fenvonor.tools.counter;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Storage handler for counters using a properties file at local disk.
 * 
 */
public class CounterStorageFile implements CounterStorage {

    /**
     * CounterManager truncates every id to this many characters before the id reaches this
     * storage.
     */
    private static final int MAX_ID_LENGTH = 16;

    private static final String SUFFIX_MIN = ".min";
    private static final String SUFFIX_MAX = ".max";
    private static final String SUFFIX_INC = ".inc";
    private static final String SUFFIX_VAL = ".val";

    private static final String FILE_HEADER = "VISUS - Counter Storage File";

    private static final Logger logger = LoggerFactory.getInstance("CounterManager");

    private File storageFile;

    private Properties props = new Properties();

    /**
     * Creates missing parent folders and an empty file, so the first getCounters call finds a file
     * to read; a failed creation is only logged, and getCounters would then fail when it opens the
     * file.
     */
    public CounterStorageFile(File storageFile) {
        this.storageFile = storageFile;
        if (!storageFile.exists()) {
            storageFile.getParentFile().mkdirs();
            try {
                storageFile.createNewFile();
            }
            catch (Exception e) {
                logger.error("Error creating new counter storage file: " + storageFile.getAbsolutePath());
            }
        }
    }

    @Override
    public Map<String, CounterInstance> getCounters() throws Exception {
        Hashtable<String, CounterInstance> table = new Hashtable<String, CounterInstance>();
        BufferedReader bur = null;
        try {
            bur = new BufferedReader(new FileReader(this.storageFile));
            String line = "";
            while (null != (line = bur.readLine())) {
                // Lines starting with '#' are the header and timestamp comments that
                // Properties.store writes.
                if (!line.startsWith("#")) {
                    // The last '.' separates the id from its suffix, so ids that contain dots
                    // still parse; e.g. "a.b.val=7" gives ix=3, eq=5, id "a.b", suffix "val" and
                    // value 7.
                    int ix = line.lastIndexOf('.');
                    int eq = line.lastIndexOf('=');
                    if ((ix != -1) && (eq != -1)) {
                        // The id ends at the last '.', and is stored in escaped form.
                        String id = unescapeId(line.substring(0, ix));
                        // The first line read for an id creates an instance with every field at
                        // zero; a field whose key is missing from the file stays zero.
                        if (!table.containsKey(id)) {
                            table.put(id, new CounterInstance(id));
                        }
                        // Only the three characters after the dot are compared, ignoring case; a
                        // line with another suffix adds no value, but its id still gets an
                        // instance.
                        String what = line.substring(ix + 1, ix + 4);
                        // A value that is not a whole number throws NumberFormatException out of
                        // getCounters.
                        long value = Long.parseLong(line.substring(eq + 1).trim());
                        if (what.equalsIgnoreCase("min")) {
                            table.get(id).setMinValue(value);
                            // Copying each parsed value into props keeps the counters already on
                            // disk in the mirror, so later rewrites keep them.
                            this.props.setProperty(id+SUFFIX_MIN,Long.toString(value));
                        }
                        else if (what.equalsIgnoreCase("max")) {
                            table.get(id).setMaxValue(value);
                            this.props.setProperty(id+SUFFIX_MAX,Long.toString(value));
                        }
                        else if (what.equalsIgnoreCase("inc")) {
                            table.get(id).setIncrement(value);
                            this.props.setProperty(id+SUFFIX_INC,Long.toString(value));
                        }
                        else if (what.equalsIgnoreCase("val")) {
                            table.get(id).setValue(value);
                            this.props.setProperty(id+SUFFIX_VAL,Long.toString(value));
                        }
                    }
                }
            }
        }
        finally {
            if (bur != null) {
                bur.close();
            }
        }
        return table;
    }

    @Override
    public void storeNewCounter(CounterInstance ci) {
        this.props.setProperty(ci.getID()+SUFFIX_MIN, Long.toString(ci.getMinValue()));
        this.props.setProperty(ci.getID()+SUFFIX_MAX, Long.toString(ci.getMaxValue()));
        this.props.setProperty(ci.getID()+SUFFIX_INC, Long.toString(ci.getIncrement()));
        this.props.setProperty(ci.getID()+SUFFIX_VAL, Long.toString(ci.getCurrentValue()));
        storeFile();
    }

    @Override
    public void removeCounter(CounterInstance ci) {
        this.props.remove(ci.getID()+SUFFIX_MIN);
        this.props.remove(ci.getID()+SUFFIX_MAX);
        this.props.remove(ci.getID()+SUFFIX_INC);
        this.props.remove(ci.getID()+SUFFIX_VAL);
        storeFile();
    }

    @Override
    public void updateCounterValue(String id, long value) {
        this.props.setProperty(id+SUFFIX_VAL, Long.toString(value));
        storeFile();
    }

    /**
     * Each call writes the complete mirror over the old file contents. Failures are logged, not
     * thrown, so a counter's value in memory can run ahead of what is on disk.
     */
    private void storeFile() {
        BufferedOutputStream bos = null;
        try {
            ArrayList al = new ArrayList(this.props.keySet());
            Collections.sort(al);
            this.props.store(bos = new BufferedOutputStream(new FileOutputStream(this.storageFile)), FILE_HEADER);
        }
        catch (Exception e) {
            logger.error("Error storing new counter to file: " + storageFile.getAbsolutePath(),e);
        }
        finally {
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (Exception e) {
                    logger.error("Error storing new counter to file: " + storageFile.getAbsolutePath(),e);
                }
            }
        }
    }

    /**
     * Reverses the key escaping done by Properties.store by loading "raw=0" as a one-entry
     * properties text; e.g. the raw id "a\ b" comes back as "a b".
     */
    private static String unescapeId(String raw) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(raw + "=0"));
        return p.stringPropertyNames().iterator().next();
    }

    @Override
    public int getMaxIdLegth() {
        return MAX_ID_LENGTH;
    }

}
