package com.fenvonor.jiveX.tools.dateformat;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds format strings for formatting dates, date/times and times.
 * The class uses a map data structure, that means all values are stored 
 * as ">name -> value<" pairs. Values can be added, modified or deleted.
 * Default values are defined for every type named <code>DATE</code>, <code>DATE_LONG</code>, <code>TIME</code> and <code>DATETIME</code>.
 *
 */
public class JiveXFormatMap {
  private static final Logger logger = LoggerFactory.getInstance("jx.client.formatMap");
  /** Format for short dates (<em>yyyy-MM-dd</em>).*/
  public static final String FORMAT_DATE =  "dateFormat";
  /** Format for long dates (<em>EEE, yyyy-MM-dd</em>).*/
  public static final String FORMAT_DATE_LONG =  "longDateFormat";
  /** Format for short times (<em>HH:mm</em>).*/
  public static final String FORMAT_TIME_SHORT =  "timeFormat";
  /** Format for long times (<em>HH:mm:ss</em>).*/
  public static final String FORMAT_TIME_LONG =  "longTimeFormat";
  /** Format for short date/times (<em>yyyy-MM-dd HH:mm</em>).*/
  public static final String FORMAT_DATETIME =  "dateTimeFormat";
  /** Format for long date/times (<em>yyyy-MM-dd HH:mm:ss</em>).*/
  public static final String FORMAT_DATETIME_LONG =  "longDateTimeFormat";
  
  /** General map to hold the names and the associated format strings.
   * @see #getFormatMap()
   * @see #setFormat(String, String)
   */
  private final Map<String, String> formatMap =  new HashMap<String, String>();

  
  /**
   * Creates a <code>JiveXFormatMap</code> instance and fills it with defaults.
   */
  public JiveXFormatMap() {
    // Fills in the six defaults so that getFormat works on a new instance before any configuration
    // is read.
    reset();
  }


  
  /**
   * This method returns the internally used map used to hold the name -> format pairs.
   * @return All defined formats.
   */
  public Map<String, String> getFormatMap() {
    // Returns the internal map itself, not a copy. Changes made through it skip the name and null
    // checks of setFormat.
    return formatMap;
  }

  /** With this method new values can be stored. If the name already exists
   * then the new value will replace the old.
   * If the format string is <code>null</code> the associated entry will be removed.
   * @param name Name of the format to set. <code>name</code> must not be <code>null</code> or an empty (<code>""</code>) string.
   * @param format Format string to be used for a specific type.
   */
  public void setFormat(String name,  String format) {
    // A null format removes the entry instead of storing null, so a name set to null makes
    // getFormat throw.
    if( (name == null) || ("".equals(name)) ) {
      throw new IllegalArgumentException("Name of the format to set must be defined.");
    }
    if( format == null ) {
      formatMap.remove(name);
    } else {
      formatMap.put(name, format);
    }
  }

  /** Checks if there is a mapping of the given name.
   * @param name Name of the format to check
   * @return	<code>true</code> if a mapping exists;
   *			<code>false</code> otherwise.
   */
  public boolean containsFormat(String name) {
    return formatMap.containsKey(name);
  }
  
  /** Returns the value associated with the given name.
   * @param name Name of the format to return. <code>name</code> must not be <code>null</code> or an empty (<code>""</code>) string.
   * @return The format string associated with <code>name</code>
   */
  public String getFormat(String name) {
    // Unknown or removed names throw rather than return null. Callers unsure of a name should test
    // containsFormat first.
    if(formatMap.containsKey(name)) {
      return formatMap.get(name);
    } else {
      throw new IllegalArgumentException("Unknown format named '" + name + "'");
    }
  }

  /** Resets the mappings to all defaults.
   */
  public void reset() {
    // Clearing first also drops custom names, leaving exactly the six defaults.
    formatMap.clear();
    setDefaultValues();
  }

  /** Fills the internally used map in <code>formatMap</code> with default values.
   */
  private void setDefaultValues() {
    formatMap.put(FORMAT_DATE,  "yyyy-MM-dd");
    formatMap.put(FORMAT_DATE_LONG,  "EEE, yyyy-MM-dd");
    
    formatMap.put(FORMAT_TIME_SHORT,  "HH:mm");
    formatMap.put(FORMAT_TIME_LONG,  "HH:mm:ss");
    
    formatMap.put(FORMAT_DATETIME,  "yyyy-MM-dd HH:mm");
    formatMap.put(FORMAT_DATETIME_LONG,  "yyyy-MM-dd HH:mm:ss");
  }

  
  
  /** Intended to change dates and time formats in attributes of a data object.
   * Every string value is reformatted with {@link #reformatDateTimeValue(String, String)}.
   *
   * @param map A map containing values that have to be formatted.
   */
  public void reformatDateTime(Map<String,Object> map) {
    
    if(map == null || map.isEmpty()) {
      return;
    }
    // Only String values under non-null keys are replaced; other entries are left as they are.
    // Each put goes to a key that already exists, so no key is added during the loop.
    for(String key : map.keySet()) {
      if(key != null && map.get(key) instanceof String) {
        map.put(key,  reformatDateTimeValue(key, (String) map.get(key)));
      }
    }
  }

  /** Reformats a value.
   * The value to be formatted is given in the form
   * of a key and a value. Only datetime/date or time values are formatted.
   * The format string is extracted from the key and the guessed format of the value.
   * @param   fieldName   Name of the value which indicates whether the
   *                      value represents a date, date/time or time. Names should end with <code>date</code>, <code>datetime</code> or <code>time</code>.
   * @param   value       Value that must be formatted.
   * @return  Formatted value.
   */
  public String reformatDateTimeValue(String fieldName, String value) {
    // The suffix tests run in this order because a name ending in "datetime" also ends in "time";
    // testing "time" first would give it the time format. Matching ignores case, so "studyDate"
    // gets the yyyy-MM-dd default. A name with none of the suffixes leaves both formats null, and
    // the value is returned unchanged. fieldName must not be null.
    String guessedFormat = null;
    String targetFormat = null;

    /* determine the type (date, date/time, time) of the field and hence the current format.
     * Assign a new format which will be used later to reformat the value.
     */
    if(fieldName.toLowerCase().endsWith("datetime")) {
      guessedFormat = DateUtils.guessDateFormat(value);
      targetFormat = getFormat(JiveXFormatMap.FORMAT_DATETIME);
    } else if(fieldName.toLowerCase().endsWith("date")) {
      guessedFormat = DateUtils.guessDateFormat(value);
      targetFormat = getFormat(JiveXFormatMap.FORMAT_DATE);
    } else if(fieldName.toLowerCase().endsWith("time")) {
      guessedFormat = DateUtils.guessTimeFormat(value);
      // Time fields always get the long time format, never FORMAT_TIME_SHORT.
      targetFormat = getFormat(JiveXFormatMap.FORMAT_TIME_LONG);
    }

    // This also returns the input unchanged when no format could be guessed from the value.
    if(guessedFormat == null || targetFormat == null) {
      return value;
    }
    
    /* Let the date doing it's job */
    value = DateUtils.reformatDate(value, guessedFormat, targetFormat);
                
    return value;
  }




  /** Initialize the format map using values from a config profile.
   * The map is first reset to the default values, then every attribute
   * of the configuration element is set as a format.
   * @param config Configuration object holding the format values, may be <code>null</code>.
   */
  public void initFromConfig(ConfigurationElement config) {
    // Resetting first makes formats missing from the profile fall back to the defaults instead of
    // keeping values from an earlier profile.
    reset();
    if(config != null) {
      for(String attribName : config.getAttributeNames() ) {
        try{
          // An attribute that cannot be read is logged and skipped. The other attributes are still
          // applied, and the failed name keeps its default, if it has one.
          setFormat(attribName, config.getAttributeAsString(attribName, ","));
        } catch(ConfigurationException e) {
          logger.error("Could not read format value out of config.", e);
        }
      }
    }
  }
}
