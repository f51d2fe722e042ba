/*
 * Keeps counters in a Java properties file, one key per field, named by the id plus .min, .max,
 * .inc or .val. An in-memory Properties object mirrors what has been read or saved. Every save,
 * value update or delete rewrites the whole file from that mirror through flush. The mirror is
 * filled only by loadCounters, so that method should run before any write, or the rewritten file
 * holds only the counters touched since.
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
 * A {@link CounterStore} implementation which stores counters in files.<br>
 * All counters will be mapped internally into a simple property structure, which
 * will be dumped to a simple property file. Any change on the counter property
 * structure will be written to the underlying file.<br>
 * <br>
 * The format of the file is like any Java Property file normally is.
 */
public class FileCounterStore implements CounterStore
{

    /**
     * Reported by getMaxIdLength; CounterManager truncates ids to this many characters before
     * using them as keys.
     */
    private static final int DEFAULT_ID_LENGTH=16;

    private static final String MIN_SUFFIX=".min";
    private static final String MAX_SUFFIX=".max";
    private static final String INC_SUFFIX=".inc";
    private static final String VAL_SUFFIX=".val";

    private static final String HEADER="Acme - Counter Storage File";

    private static final Logger logger=LoggerFactory.getInstance("CounterManager");

    private File file;
    /**
     * Mirror of the file's counter keys; flush writes exactly this content, replacing the file.
     */
    private Properties properties=new Properties();

    /**
     * A missing file is created along with its parent directories; a creation failure is only
     * logged, so later reads or writes on the file may fail instead.
     */
    public FileCounterStore(File file)
    {
        this.file=file;
        if (!file.exists())
        {
            file.getParentFile().mkdirs();
            try
            {
                file.createNewFile();
            }
            catch (Exception e)
            {
                logger.error("Error creating new counter storage file: "+file.getAbsolutePath());
            }
        }
    }

    @Override
    public Map<String, Counter> loadCounters() throws Exception
    {
        Map<String, Counter> counters=new Hashtable<String, Counter>();

        BufferedReader reader=null;
        try
        {
            reader=new BufferedReader(new FileReader(file));

            String line="";
            while((line=reader.readLine()) != null)
            {
                // ignore comments in file
                if (line.startsWith("#")) continue;

                // The id is the (escaped) text before the last dot and the field name is the three
                // characters after it, e.g. "orders.val=42" gives id "orders", field "val", value
                // 42.
                int separatorIndex=line.lastIndexOf('.');
                int valueIndex=line.lastIndexOf('=');

                // Lines without both a dot and an equals sign, such as blank lines, are skipped.
                if (separatorIndex == -1 || valueIndex == -1) continue;

                // The raw id text keeps the backslash escapes that Properties.store wrote, so it
                // is unescaped to give the id used as map key and by CounterManager.
                String id=unescapeId(line.substring(0, separatorIndex));
                // Each counter spans four lines, so the first line seen for an id creates the
                // Counter and the rest fill in its fields; fields absent from the file stay zero.
                if (!counters.containsKey(id))
                {
                    counters.put(id, new Counter(id));
                }
                String valueName=line.substring(separatorIndex+1, separatorIndex+4);
                // A non-numeric value makes Long.parseLong throw NumberFormatException, which
                // leaves loadCounters through the finally that closes the reader.
                long value=Long.parseLong(line.substring(valueIndex+1).trim());
                if (valueName.equalsIgnoreCase("min"))
                {
                    counters.get(id).setMin(value);
                    properties.setProperty(id+MIN_SUFFIX, Long.toString(value));
                }
                else if (valueName.equalsIgnoreCase("max"))
                {
                    counters.get(id).setMax(value);
                    properties.setProperty(id+MAX_SUFFIX, Long.toString(value));
                }
                else if (valueName.equalsIgnoreCase("inc"))
                {
                    counters.get(id).setInc(value);
                    properties.setProperty(id+INC_SUFFIX, Long.toString(value));
                }
                else if (valueName.equalsIgnoreCase("val"))
                {
                    counters.get(id).setValue(value);
                    properties.setProperty(id+VAL_SUFFIX, Long.toString(value));
                }
            }
        }
        finally
        {
            if (reader != null) reader.close();
        }

        return counters;
    }

    @Override
    public void saveCounter(Counter counter)
    {
        properties.setProperty(counter.getId()+MIN_SUFFIX, Long.toString(counter.getMin()));
        properties.setProperty(counter.getId()+MAX_SUFFIX, Long.toString(counter.getMax()));
        properties.setProperty(counter.getId()+INC_SUFFIX, Long.toString(counter.getInc()));
        properties.setProperty(counter.getId()+VAL_SUFFIX, Long.toString(counter.getValue()));
        flush();
    }

    @Override
    public void deleteCounter(Counter counter)
    {
        properties.remove(counter.getId()+MIN_SUFFIX);
        properties.remove(counter.getId()+MAX_SUFFIX);
        properties.remove(counter.getId()+INC_SUFFIX);
        properties.remove(counter.getId()+VAL_SUFFIX);
        flush();
    }

    @Override
    public void saveValue(String id, long value)
    {
        // Only the .val key changes; min, max and inc stay as saved, and the whole file is still
        // rewritten.
        properties.setProperty(id+VAL_SUFFIX, Long.toString(value));
        flush();
    }

    private void flush()
    {
        BufferedOutputStream out=null;

        try
        {
            Collections.sort(new ArrayList(properties.keySet()));
            // Properties.store writes the header and a timestamp comment, then every key; a failed
            // write is logged, not thrown, so callers such as CounterManager.increment carry on
            // with the in-memory value.
            properties.store(out=new BufferedOutputStream(new FileOutputStream(file)), HEADER);
        }
        catch (Exception e)
        {
            logger.error("Error storing new counter to file: "+file.getAbsolutePath(), e);
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                    logger.error("Error storing new counter to file: "+file.getAbsolutePath(), e);
                }
            }
        }
    }

    private static String unescapeId(String raw) throws IOException
    {
        Properties ids=new Properties();
        // Parsing the text as the key of a one-line properties entry makes the Properties loader
        // undo escapes, such as a backslash before a space, and the single resulting key is
        // returned.
        ids.load(new StringReader(raw+"=0"));
        return ids.stringPropertyNames().iterator().next();
    }

    @Override
    public int getMaxIdLength()
    { return DEFAULT_ID_LENGTH; }

}
