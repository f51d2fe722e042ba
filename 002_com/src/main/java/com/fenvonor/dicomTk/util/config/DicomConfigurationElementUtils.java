/*
 * Static helpers that read and write DicomTag, DicomCode, date and plain string values on a
 * ConfigurationElement, and that find a nested element by a slash-separated path. A tag can be
 * stored as whole tag strings or as group/element values in pairs. addDicomTagAttribute writes the
 * paired form, which getDicomTagVector reads back. Dates pass through the one shared formatter, so
 * getDateAttribute parses the text that addDateAttribute wrote.
 */
package com.fenvonor.dicomTk.util.config;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DicomConfigurationElementUtils
{
  public static final String fileDateTimeFormaterPattern = "yyyy_MM_dd_HH_mm_ss_SSSSSS";

  /**
   * One static formatter is shared by addDateAttribute and getDateAttribute, so both use the same
   * text layout for dates.
   */
  public static final SyncSimpleDateFormat formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSSSS");

  public static final DicomTag getDicomTag_(ConfigurationElement cfg, String tagName) throws ConfigurationException
  {
    // The "," argument is the separator for the attribute's values, so an attribute with several
    // values reaches DicomTag as one comma-joined string.
    return new DicomTag(cfg.getAttributeAsString(tagName,","));
  }

  public static Vector<DicomTag> getDicomTagVector(ConfigurationElement cfg, String tagName) throws ConfigurationException
  {
    String[] value = cfg.getAttributeAsStringArray(tagName);
    Vector<DicomTag> returnValue = new Vector<>();
    // A null or empty value array gives an empty vector, never null.
    if(value != null && value.length > 0)
    {
      String s = value[0];
      // The length of the first value picks the layout for all values. For example,
      // ["(0010","0020)"] has a first value of 5 characters, so it is read as pairs and gives one
      // tag from "(0010,0020)". A first value longer than 5 characters means each value is a whole
      // tag.
      if(s.length() > 5)
      {
        for(int i=0; i < value.length; i++)
          returnValue.add(new DicomTag(value[i]));
      }
      else
      {
        // Integer division pairs values two at a time, so with an odd count the last value is
        // ignored; three values give one tag.
        for(int i=0; i < value.length / 2; i++)
          returnValue.add(new DicomTag(value[2 * i] + "," + value[2 * i + 1]));
      }
    }
    return returnValue;
  }

  public static final DicomTag getDicomTagEnclosed(ConfigurationElement cfg,
      String tagName) throws ConfigurationException
  {
    // Exceptions thrown by getStringValueAt propagate unwrapped; only a failure inside the
    // DicomTag constructor is wrapped with the element's path.
    String tag = cfg.getStringValueAt(tagName, 0) + ","
        + cfg.getStringValueAt(tagName, 1);
    try
    {
      return new DicomTag(tag);
    } catch (Exception e)
    {
      throw new ConfigurationException("Illegal Value for Attribute " + tagName
          + " in config: " + cfg.getPathToRoot(), e);
    }
  }
  public static DicomTag[] getDicomTagsEnclosed(ConfigurationElement config,String tagName) throws ConfigurationException
  {
    // An attribute with no values gives an empty array.
    Vector<DicomTag> result = getDicomTagVector(config,tagName);
    if(result != null)
        return result.toArray(new DicomTag[0]);
    return null;
  }

  public static final DicomTag getDicomTagOld(ConfigurationElement cfg,
      String tagName) throws ConfigurationException
  {
    try
    {
      return getDicomTagEnclosed(cfg, tagName);
    } catch (Exception e)
    {
      try
      {
        // The fallback always reads the fixed attribute "dicomTag", whatever tagName is. If that
        // also fails, the thrown exception carries the first failure as its cause.
        return new DicomTag(cfg.getStringValue("dicomTag"));
      } catch (Exception ex)
      {
        throw new ConfigurationException("Illegal Value for " + tagName
            + " in Config: " + cfg.getPathToRoot(), e);
      }
    }
  }

  public static final void addDicomTagAttribute(ConfigurationElement cfg,
      String attributeName, DicomTag dicomtag) throws ConfigurationException
  {
    // The group and element are written as "(gggg" and "eeee)". Each part has 5 characters, so
    // getDicomTagVector takes its paired branch when reading them back.
    String dcmTag1 = DicomUtils.toFourDigitHexString(dicomtag
        .getGroupNumber());
    String dcmTag2 = DicomUtils.toFourDigitHexString(dicomtag
        .getElementNumber());
    Vector v = new Vector();
    v.add("(" + dcmTag1);
    v.add(dcmTag2 + ")");
    cfg.addAttribute(attributeName,v);
  }

  public static final boolean containsValue(ConfigurationElement element, String attribute, Object value)
  {
    if(value == null || attribute == null || element == null)
      return false;
    Vector attributes = element.getAttribute(attribute);
    if(attributes == null)
      return false;
    for(Iterator iterator = attributes.iterator(); iterator.hasNext();)
    {
      Object object = iterator.next();
      // The identity test runs before equals. Since value is non-null here, a null entry in the
      // vector never matches.
      if(object == value)
        return true;
      if(value.equals(object))
        return true;
    }
    return false;
  }

  /**
   * getAll Values of the attribute, and append them with ","
   * @param element ConfigurationElement or null
   * @param attribute or null
   * @param defaultValue returned if element, attribute or its values are null
   */
  public static final String getAsOneStringValue(ConfigurationElement element, String attribute, String defaultValue)
  {
    if(element == null || attribute==null)
      return defaultValue;
    Vector v = element.getAttribute(attribute);
    if(v != null)
    {
      StringBuffer buffer = new StringBuffer();
      //first element
      boolean add =false;
      // The flag puts a comma before every value except the first, so ["a","b"] gives "a,b". An
      // existing but empty attribute gives "" rather than defaultValue, and each value must be a
      // String or the cast fails.
      for(Iterator iterator = v.iterator(); iterator.hasNext();)
      {
        if(add)
          buffer.append(",");
        buffer.append((String)iterator.next());
        add = true;
      }
      return buffer.toString();
    }
    else
      return defaultValue;
  }

    public static final void addDateAttribute(ConfigurationElement element, String attribute, Date date)
    {
      if(element == null || attribute==null)
        return;
      if(date==null)
        return;
      String dateText = formater.format(date);
      if(dateText != null)
        element.addAttribute(attribute, dateText);
    }

    public static final Date getDateAttribute(ConfigurationElement element, String attribute)
    {
      if(element == null || attribute==null)
        return null;
      Vector v = element.getAttribute(attribute);
      if(v == null || v.isEmpty())
        return null;
      try
      {
        // Only the first value is parsed. A value that is not a String, or text that does not
        // parse, yields null instead of an exception.
        String text = (String)v.get(0);
        return formater.parse(text);
      }
      catch(Exception e)
      {
        return null;
      }
    }

  /**
   * add value to attribute and creating the attribute if it does not exist.
   * @param element element to change the attribute
   * @param attribute name of the attribute
   * @param value text value
   */
  public static final void addValueToAttribute(ConfigurationElement element, String attribute, String value)
  {
    // A new attribute is created on first use; later calls append the value to the existing one.
    if(element.getAttribute(attribute)==null)
      element.addAttribute(attribute, value);
    else
      element.addValue(attribute, value);
  }

  public static final void updateAttribute(ConfigurationElement element, String attribute, String value)
  {
    // A null value removes the attribute, so callers can clear and set it through one method.
    if(value == null)
      element.removeAttribute(attribute);
    else
      element.addAttribute(attribute, value);
  }

  public static final void updateAttribute(ConfigurationElement element, String attribute, String[] value)
  {
    if(value == null)
      element.removeAttribute(attribute);
    else
      element.addAttribute(attribute, StringTool.convertToVector(value));
  }

  public static ConfigurationElement getConfigurationElementFromPath(ConfigurationElement config, String path)
  {
    // Each "/"-separated segment may end in [n] to pick the n-th child of that name; the default
    // is 0. For example, "a/b[2]" takes the first child a, then a's third child b. An index too
    // large for int makes Integer.valueOf throw NumberFormatException.
    Pattern pattern = Pattern.compile("(.+?)\\[(\\d+)\\]");
    StringTokenizer tokenizer = new StringTokenizer(path, "/");
    while (tokenizer.hasMoreElements())
    {
      String nextToken = tokenizer.nextToken();
      // A segment that does not exist, or whose index is out of range, gives null. An empty path
      // returns config itself.
      if(config != null)
      {
        int index = 0;
        Matcher matcher = pattern.matcher(nextToken);
        if (matcher.matches())
        {
          nextToken = matcher.group(1);
          index = Integer.valueOf(matcher.group(2));
        }
        if (config.isExisting(nextToken))
        {
          ConfigurationElement[] allChildren = null;
          try
          {
            // A ConfigurationException here is swallowed; allChildren then stays null and the path
            // resolves to null.
            allChildren = config.getAllChildrenWithName(nextToken);
          }
          catch (ConfigurationException configurationException)
          {
          }
          if (allChildren != null && allChildren.length > index)
            config = allChildren[index];
          else
            config = null;
        }
        else
          config = null;
      }
    }
    return config;
  }

  public static int getIntValueMinMaxDefault(ConfigurationElement config, String  key, int min, int max, int def_value)
      throws ConfigurationException
  {
    // The checks run in a fixed order: null arguments first (IllegalArgumentException), then the
    // consistency of min, max and the default, and only then the stored value. For example, with
    // min 1, max 10, default 5 and a stored 12, the result is "value (12) > max (10)".
    if (config == null) 
    {
        throw new IllegalArgumentException("Configuration Element cannot be null!");
    }
    if (key == null) 
    {
        throw new IllegalArgumentException("Attribute name cannot be null!");
    }
    if (max < min) 
    {
        throw new ConfigurationException("min ("+min+") > max ("+max+") for property "+key);
    }
    if (def_value > max) 
    {
        throw new ConfigurationException("default_value ("+def_value+") > max ("+max+") for property "+key);
    }
    if (def_value < min) 
    {
        throw new ConfigurationException("default_value ("+def_value+") < min ("+min+") for property "+key);
    }
    // def_value is handed to getIntValue and has already been checked against the range above.
    int result = config.getIntValue(key, def_value);
    if (result > max) 
    {
        throw new ConfigurationException("value ("+result+") > max ("+max+") for property "+key);
    }
    if (result < min) 
    {
        throw new ConfigurationException("value ("+result+") < min ("+min+") for property "+key);
    }
    return result;
  }

  /**
   * reads a DicomCode from a configuration
   * @param config
   * @param attributeName
   * @return DicomCode defined in config with attribute name
   * @throws ConfigurationException if could not be read
   */
  public static DicomCode getDicomCode(ConfigurationElement config, String attributeName)
          throws ConfigurationException
  {
    // The number of values picks the form. Two values are looked up in the dictionary, three or
    // four build a DicomCode directly, and any values past the fourth are ignored. Zero or one
    // value raises ConfigurationException.
    String[] v = config.getAttributeAsStringArray(attributeName);
    DicomCodesDictionary dict = DicomCodesDictionary.getInstance();
    if (v.length == 2)
      return dict.getCode(v[0], v[1]);
    else if (v.length == 3)
      return new DicomCode(v[0], v[1], v[2]);
    else if (v.length >= 4)
      return new DicomCode(v[0], v[1], v[2], v[3]);
    else
      throw new ConfigurationException("unknown DicomCode configuration in "+config.getPathToRoot());
  }


}
