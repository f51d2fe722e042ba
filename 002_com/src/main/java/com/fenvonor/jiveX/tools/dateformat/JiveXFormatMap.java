package com.fenvonor.jiveX.tools.dateformat;

import com.fenvonor.dicomTk.data.DicomElementFormater;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Manages format configurations.
 * Format aspects manageable are for long and short date format, long and short time format,
 * all combinations of those and a name format to correctly display patients names.
 */
public class JiveXFormatMap {
    /** Logger of this class */
    private static final Logger logger = LoggerFactory.getInstance("jx.client.formatMap");

    /**
     * These names are the keys of formatMap; config attributes with the same names replace the
     * defaults in initFromConfig.
     */
    public static final String FORMAT_DATE       = "dateFormat";
    public static final String FORMAT_DATE_LONG  = "longDateFormat";
    public static final String FORMAT_TIME_SHORT = "timeFormat";
    public static final String FORMAT_TIME_LONG  = "longTimeFormat";
    public static final String FORMAT_DATETIME   = "dateTimeFormat";
    public static final String FORMAT_DATETIME_LONG = "longDateTimeFormat";
    public static final String FORMAT_NAME       = "nameFormat";

    /**
	 * Holds the current format configuration. This information is used to write values in the
	 * correct formats.
	 */
	private final Map<String, String> formatMap = new HashMap<>();

	/**
	 * Create a default formatter map.
	 */
    public JiveXFormatMap() {
        reset();
    }

    /**
     * @return Returns the formatMap.
     */
    public Map<String, String> getFormatMap() {
        // The live map is returned, so changes through it change this instance.
        return formatMap;
    }

    /**
     * Set a format, if an existing format is to be replaced its name is to be used, to
     * define it.
     *
     * @param name
     *            The name of this formats.
     * @param format
     *            The format pattern (jdk based pattern).
     */
    public void setFormat(String name, String format) {
        // A null format removes the entry; getFormat then throws for that name until reset
        // restores the default.
        if (name == null || "".equals(name)) {
            throw new IllegalArgumentException("Name of the format to set must be defined.");
        }
        if (format == null) {
            // deletion
            formatMap.remove(name);
        } else {
            formatMap.put(name, format);
        }
    }

    /**
     * @param key
     *            The format name to check if it exists.
     * @return True, if the format is available.
     */
    public boolean containsFormat(String key) {
        return formatMap.containsKey(key);
    }

    /**
     * @param key
     *            The format key to search for.
     * @return The matching format as string.
     */
    public String getFormat(String key) {
        // An unknown name throws rather than returning null.
        if (formatMap.containsKey(key)) {
            return formatMap.get(key);
        }
        throw new IllegalArgumentException("Unknown format named '" + key + "'");
    }

    /**
     * Reset to defaults.
     */
    public void reset() {
        // Clearing first drops formats added with setFormat, not just changed ones.
        formatMap.clear();
        setDefaultValues();
    }

    /**
     * Initializes the default supported format / format-names.
     */
    private void setDefaultValues() {
        formatMap.put(FORMAT_DATE, "yyyy-MM-dd");
        formatMap.put(FORMAT_DATE_LONG, "EEE, yyyy-MM-dd");
        formatMap.put(FORMAT_TIME_SHORT, "HH:mm");
        formatMap.put(FORMAT_TIME_LONG, "HH:mm:ss");
        formatMap.put(FORMAT_DATETIME, "yyyy-MM-dd HH:mm");
        formatMap.put(FORMAT_DATETIME_LONG, "yyyy-MM-dd HH:mm:ss");
        
        DicomElementFormater dicomElementFormater = DicomElementFormaterFactory.getDicomElementFormater();
        // The person name pattern comes from the DICOM element formatter factory instead of a
        // fixed pattern.
        formatMap.put(FORMAT_NAME, dicomElementFormater.getPersonNamePattern());
    }

    /**
     * Re-formats the given Map of Object, considering all values, which are flagged with a key,
     * pointing to date (ending with 'date'), time (ending with 'time', or datetime (ending with 'datetime').
     * All of these will define the source format and re-format the format to the defined java date-formats
     * of this map.
     *
     * @param properties
     *            Properties as Map<String, Object>, which need to be re-formats.
     */
    public void reformatDateTime(Map<String, Object> properties) {
        // Null keys and non-String values are left untouched.
        if (properties == null || properties.isEmpty()) {
            return;
        }
        Set<String> keys = properties.keySet();
        Iterator<String> iter = keys.iterator();
        String currKey = null;
        Object object = null;
        for (; iter.hasNext();) {
            currKey = iter.next();
            if (currKey != null && properties.get(currKey) instanceof String) {
            	object = properties.get(currKey);
                // Only values of existing keys are replaced, which changes no map structure, so
                // the running key iterator stays valid.
                properties.put(currKey, reformatDateTimeValue(currKey, (String)object));
            }
        }
    }

    /**
     * Re-formats the given value which is used as object for the given key. The formatting information will be taken
     * from the key. E.g. a key ending with 'datetime' will lead to a datetime guess (see what format the given
     * value is formatted). If a format is detected the value formats from the guessed format into the
     * datetime format of this map.
     *
     * @param key
     *            The key, pointing to the object holding the value to re-format.
     * @param value
     *            The value to re-format.
     * @return The re-formatted value.
     */
    public String reformatDateTimeValue(String key, String value) {
        String sourceFormat = null, targetFormat = null;
        // "datetime" must be tested first: a key such as "studyDateTime" also ends with "time".
        // Matching ignores case; the key must not be null.
        if (key.toLowerCase().endsWith("datetime")) {
            // Date time value
            sourceFormat = DateUtils.guessDateFormat(value);
            targetFormat = getFormat(FORMAT_DATETIME);
        } else if (key.toLowerCase().endsWith("date")) {
            // Date value
            sourceFormat = DateUtils.guessDateFormat(value);
            targetFormat = getFormat(FORMAT_DATE);
        } else if (key.toLowerCase().endsWith("time")) {
            // Time value
            sourceFormat = DateUtils.guessTimeFormat(value);
            // Times go to the long format (default HH:mm:ss), so seconds are kept.
            targetFormat = getFormat(FORMAT_TIME_LONG);
        }
        // With no matching suffix or no known source format the value is returned unchanged.
        if (sourceFormat != null && targetFormat != null) {
            value = DateUtils.reformatDate(value, sourceFormat, targetFormat);
        }
        return value;
    }

    /**
     * Init the this configuration from the given format profile element (config).
     * If the config equals null, nothing will be set. The values will be first
     * reset!
     *
     * @param config
     *            The element to read the formats from.
     */
    public void initFromConfig(ConfigurationElement config) {
        // Resetting first makes formats absent from the config fall back to their defaults.
        reset();
        if (config != null) {
            String[] attributeNames = config.getAttributeNames();
            for (String name : attributeNames) {
                try {
                    String val = config.getAttributeAsString(name, ",");
                    // An attribute that can't be read is logged and skipped; the others are still
                    // applied. An empty attribute name would throw IllegalArgumentException from
                    // setFormat, which is not caught here.
                    setFormat(name, val);
                } catch (ConfigurationException e) {
                    logger.error("Could not read format value out of config.", e);
                }
            }
        }
    }

}
