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
 * This class implements the counter store to a given file.
 *
 */
public class FileCounterStore implements CounterStore {

	/**
	 * CounterManager cuts counter ids to this many characters before they reach the store.
	 */
	private static final int MAX_NAME_LENGTH = 16;
	private static final String MIN_SUFFIX = ".min";
	private static final String MAX_SUFFIX = ".max";
	private static final String INC_SUFFIX = ".inc";
	private static final String VAL_SUFFIX = ".val";
	private static final String FILE_HEADER = "VISUS - Counter Storage File";

	private static final Logger LOG = LoggerFactory.getInstance("CounterManager");
	
	private File f;
	/**
	 * Mirrors the file contents. Every write rewrites the whole file from this, so load must fill
	 * it before any save, remove or saveValue, or the file loses the other counters.
	 */
	private Properties p;

	/**
	 * Creates a counter store to the given file.
	 *
	 * @param _f The file where to store the counter data.
	 */
	public FileCounterStore(File _f) {
		f = _f;
		p = new Properties();

		if (!f.exists()) {
			f.getParentFile().mkdirs();
			try {
				// A failure is only logged; load then fails when it opens the missing file.
				f.createNewFile();
			} catch (Exception ex) {
				LOG.error("Error creating new counter storage file: "+f.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Loads the file and converts the contents to a list of counters
	 *
	 * @throws IOException When an error occurs loading the file with its counter
	 * contents
	 * @throws NumberFormatException When the file's contents are not correctly formatted
	 */
	public Map<String,Counter> load() throws Exception {
		Hashtable<String,Counter> result = new Hashtable<String,Counter>();
		BufferedReader br = null;
		try {
			// Read the file in memory
			br = new BufferedReader(new FileReader(f));
			
			// Read counts from file
			String lastCount = "";
			String ln;
			// Lines are read as name.prop=value, the form Properties.store writes. Its header and
			// timestamp lines start with # and are skipped.
			while((ln = br.readLine()) != null) {
				// Check if it's a comment
				if (ln.startsWith("#")) continue;

				// Find periods and equalsign
				int dotpos = ln.lastIndexOf('.');
				int eqpos = ln.lastIndexOf('=');

				// Lines without both a '.' and a '=' are ignored. The name runs up to the last
				// '.' and is stored in escaped form.
				if (dotpos == -1 || eqpos == -1) continue;

				// Find counter name and if necessary, create it.
				String name = unescapeName(ln.substring(0,dotpos));
				// A counter starts with every field at 0 on the first line that names it, whether
				// or not that line sets a known field.
				if (!result.containsKey(name)) {
					Counter dummy = new Counter(name);
					result.put(name, dummy);
				}

				// Determine property that is read and handle it
				String prop = ln.substring(dotpos+1, dotpos+4);
				// A non-numeric value after '=' throws NumberFormatException out of load, which
				// aborts CounterManager construction.
				long value = Long.parseLong(ln.substring(eqpos+1).trim());

				// Only the three characters after the dot pick the field, compared
				// case-insensitively, so "val" and "VAL" both match.
				if (prop.equalsIgnoreCase("min")) {
					result.get(name).setMin(value);
					p.setProperty(name+MIN_SUFFIX, Long.toString(value));
				} else if (prop.equalsIgnoreCase("max")) {
					result.get(name).setMax(value);
					p.setProperty(name+MAX_SUFFIX, Long.toString(value));
				} else if (prop.equalsIgnoreCase("inc")) {
					result.get(name).setIncrement(value);
					p.setProperty(name+INC_SUFFIX, Long.toString(value));
				} else if (prop.equalsIgnoreCase("val")) {
					result.get(name).setValue(value);
					p.setProperty(name+VAL_SUFFIX, Long.toString(value));
				}
			}
			
		} finally {
			// Close the file again
			if (br != null) br.close();	
		}

		return result;
	}

	/**
	 * Saves a new counter to the properties file. Only stores &lt;properties, value&gt;
	 * pairs, which means that only values to fill the counter will be saved.
	 *
	 * This method recreates the file completely with every write.
	 *
	 * @param newCounter The new (or existing) counter to save.
	 */
	public void save(Counter newCounter) {
		p.setProperty(newCounter.getId()+MIN_SUFFIX, Long.toString(newCounter.getMin()));
		p.setProperty(newCounter.getId()+MAX_SUFFIX, Long.toString(newCounter.getMax()));
		p.setProperty(newCounter.getId()+INC_SUFFIX, Long.toString(newCounter.getIncrement()));
		p.setProperty(newCounter.getId()+VAL_SUFFIX, Long.toString(newCounter.getValue()));

		writeFile();
	}

	/**
	 * Removes all &lt;property, value&gt; pairs of a given counter from the properties
	 * file.
	 *
	 * @param counterToRemove The counter that should be removed from the properties file.
	 */
	public void remove(Counter counterToRemove) {
		p.remove(counterToRemove.getId()+MIN_SUFFIX);
		p.remove(counterToRemove.getId()+MAX_SUFFIX);
		p.remove(counterToRemove.getId()+INC_SUFFIX);
		p.remove(counterToRemove.getId()+VAL_SUFFIX);

		writeFile();
	}

	/**
	 * Only the given counter's value is updated; no other properties are saved.
	 *
	 * @param counterId Id of the counter that should be updated
	 * @param value The counter's new value.
	 */
	public void saveValue(String counterId, long value) {
		// Only the value key is rewritten; the min, max and inc keys stay as last saved.
		p.setProperty(counterId+VAL_SUFFIX, Long.toString(value));

		writeFile();
	}

	/**
	 * Completely rewrites the file using the data from the properties file
	 */
	private void writeFile() {
		BufferedOutputStream bos = null;
		try {
			// Sort a copy of the property keys
			ArrayList out = new ArrayList(p.keySet());
			Collections.sort(out);
			
			// Write it out again
			bos = new BufferedOutputStream(new FileOutputStream(f));
			p.store(bos, FILE_HEADER);
		} catch (Exception ex) {
			// Failures are only logged. save, remove and saveValue still return normally, with p
			// already updated.
			LOG.error("Error storing new counter to file: "+f.getAbsolutePath(), ex);
		} finally {
			try {
				if (bos != null) bos.close();
			} catch (Exception ex) {
				// Something went wrong closing the stream
				LOG.error("Error storing new counter to file: "+f.getAbsolutePath(), ex);
			}
		}
	}

	private static String unescapeName(String raw) throws IOException {
		Properties names = new Properties();
		names.load(new StringReader(raw + "=0"));
		return names.stringPropertyNames().iterator().next();
	}

	/**
	 * Returns the maximum length a counter name can be
	 *
	 * @return The maximum length a counter name can be
	 */
	public int getMaxLength() {
		return MAX_NAME_LENGTH;
	}

}
