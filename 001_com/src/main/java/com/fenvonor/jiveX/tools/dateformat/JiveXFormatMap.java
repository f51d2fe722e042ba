package com.fenvonor.jiveX.tools.dateformat;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of date/time/datetime formats.
 * 
 */
public class JiveXFormatMap {
	/**
	 * Logger instance to log to.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.client.formatMap");

	/** 
	 * the key name for date format 
	 */
	public final static String FORMAT_DATE = "dateFormat";
	/** 
	 * the key name for long date format 
	 */
	public final static String FORMAT_DATE_LONG = "longDateFormat";
	/** 
	 * the key name for time format 
	 */
	public final static String FORMAT_TIME_SHORT = "timeFormat";
	/** 
	 * the key name for long time format 
	 */
	public final static String FORMAT_TIME_LONG = "longTimeFormat";
	/** 
	 * the key name for datetime format 
	 */
	public final static String FORMAT_DATETIME = "dateTimeFormat";
	/** 
	 * the key name for long datetime format 
	 */
	public final static String FORMAT_DATETIME_LONG = "longDateTimeFormat";
	
	/** key-value pairs of date/time formats */
	private final Map<String, String> formatMap = new HashMap<String, String>();
	
	/**
	 * Creates a new map with default values for all formats.
	 */
	public JiveXFormatMap() {
		// Defaults are filled in here, so a new map already answers all six built-in format names.
		reset();
	}
	
	/**
	 * Returns the map of all formats set.
	 * 
	 * @return Map of format names and values.
	 */
	public Map<String, String> getFormatMap() {
		// Returns the backing map itself. Entries put through it skip the name check in setFormat.
		return formatMap;
	}
	
	/**
	 * Set a formatters pattern.
	 * 
	 * @param name    Name of the format (as later provided when
	 *  requesting this format), which can be {@link #FORMAT_DATE},
	 *   {@link #FORMAT_DATE_LONG}, {@link #FORMAT_TIME_SHORT},
	 *   {@link #FORMAT_TIME_LONG}, {@link #FORMAT_DATETIME},
	 *   {@link #FORMAT_DATETIME_LONG} or any other format name.
	 * 
	 * @param format  The format's pattern string, or {@code null} to remove 
	 *  the format.
	 */
	public void setFormat(String name, String format) {
		// Only null and empty names are rejected. Any other name is stored next to the six
		// built-in keys.
		if (name == null || "".equals(name)) {
			throw new IllegalArgumentException("Name of the format to set must be defined.");
		}

		// A null pattern removes the entry, and getFormat then throws for that name. Only reset
		// brings back the built-in names.
		if (format == null) {
			this.formatMap.remove(name);
		} else {
			this.formatMap.put(name, format);
		}
	}
	
	/**
	 * @param   formatName  Name of a format to look for.
	 * @return  {@code true} iff a format exists by the passed name.
	 */
	public boolean containsFormat(String formatName) {
		return this.formatMap.containsKey(formatName);
	}
	
	/**
	 * Get a formatters pattern.
	 * 
	 * @param name  Name of the format (as set when configuring this format), 
	 *  which may be any internal format.
	 * 
	 * @return  The format's pattern string to be used for 
	 *  {@link java.text.SimpleDateFormat}.
	 */
	public String getFormat(String name) {
		// The containsKey check makes an unknown name throw instead of returning null.
		if (this.formatMap.containsKey(name)) {
			return this.formatMap.get(name);
		} else {
			throw new IllegalArgumentException(
					"Unknown format named '"+name+"'");
		}
	}	

	/**
	 * Reset all formatters back to default values as defined when creating 
	 * this map.
	 */
	public void reset() {
		// Clearing first also drops custom names. Only the six defaults come back.
		this.formatMap.clear();
		setDefaultValues();
	}
	
	/**
	 * Initialize map with default format values.
	 */
	private void setDefaultValues() {
		this.formatMap.put(FORMAT_DATE, "yyyy-MM-dd");
		this.formatMap.put(FORMAT_DATE_LONG, "EEE, yyyy-MM-dd");
		this.formatMap.put(FORMAT_TIME_SHORT, "HH:mm");
		this.formatMap.put(FORMAT_TIME_LONG, "HH:mm:ss");
		this.formatMap.put(FORMAT_DATETIME, "yyyy-MM-dd HH:mm");		
		this.formatMap.put(FORMAT_DATETIME_LONG, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Reformat all string values of the map whose keys end with 'DateTime',
	 * 'Date' or 'Time' using the formats of this map.
	 * 
	 * @param   map  Key-value pairs of date/time/datetime values to parse.
	 */
	public void reformatDateTime(Map<String, Object> map) {
		if (map != null && !map.isEmpty()) {
			// Only values of keys already present are replaced. No key is added or removed while
			// the key set is iterated.
			for (String key : map.keySet()) {
				// Null keys and values that are not strings are left as they are.
				if (key != null && map.get(key) instanceof String) {
					map.put(key, reformatDateTimeValue(key, (String) map.get(key)));
				}
			}
		}
	}
	
	/**
	 * Reformat a single value depending on the ending of its key. Values whose
	 * format can not be determined are returned unchanged.
	 */
	public String reformatDateTimeValue(String key, String value) {
		String oldFormat, newFormat;
		
		oldFormat = newFormat = null;
		
		// The key must not be null. "datetime" is tested first because such keys also end with
		// "time". Matching ignores case: "startDateTime" gets FORMAT_DATETIME, "birthDate" gets
		// FORMAT_DATE and "examTime" gets FORMAT_TIME_LONG.
		if (key.toLowerCase().endsWith("datetime")) {
			oldFormat = DateUtils.guessDateFormat(value);
			newFormat = getFormat(FORMAT_DATETIME);
		} else if (key.toLowerCase().endsWith("date")) {
			oldFormat = DateUtils.guessDateFormat(value);
			newFormat = getFormat(FORMAT_DATE);
		} else if (key.toLowerCase().endsWith("time")) {
			oldFormat = DateUtils.guessTimeFormat(value);
			// Times are written with the long pattern, so by default the seconds are kept
			// ("HH:mm:ss").
			newFormat = getFormat(FORMAT_TIME_LONG);
		}
		
		// If no old format was found, or the key has another ending, the value is returned
		// unchanged.
		if (oldFormat != null && newFormat != null) {
			value = DateUtils.reformatDate(value, oldFormat, newFormat);
		}
		
		return value;
	}
	
	/**
	 * Initializes it settings based on the passed configuration. All earlier format 
	 * settings will be deleted and the content of the passed config will be used to
	 * update all formats.
	 * 
	 * @param config  Configuration whose attributes name the formats to set.
	 */
	public void initFromConfig(ConfigurationElement config) {
		// The reset also runs for a null config, so passing null restores the defaults.
		this.reset();
		if (config != null) {
			String[] options = config.getAttributeNames();
			for (String option : options) {
				try {
					// Each attribute name becomes a format name. If one attribute fails it is
					// logged and skipped, its default stays, and the rest are still applied.
					this.setFormat(option, config.getAttributeAsString(option, ","));
				} catch (ConfigurationException e) {
					logger.error("Could not read format value out of config.", e);
				}
			}
		}
	}
}
