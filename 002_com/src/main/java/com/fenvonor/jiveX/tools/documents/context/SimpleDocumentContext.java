/*
 * Stores template replacement values in a sorted map with case-insensitive lookup. Every read
 * first maps the key through lowerCaseKeyMap to its stored spelling. The runtime type of a value
 * decides its kind: an IDocumentContextImage is an image, an array of contexts is a multiple
 * context, a single context is a nested one, and any other non-null value is a simple variable.
 * The put helpers format dates and times with the sdf and stf formats, and merge builds a new
 * context from this one and another.
 */
package com.fenvonor.jiveX.tools.documents.context;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Simple container object which is used by the document template engine to store the replacement values
 * for tagged text.
 * 
 */
public class SimpleDocumentContext implements IDocumentTemplateContext {
  /** the map to store the values */
  protected Map context = new TreeMap();
  /**
   * Maps each lower-cased key to the spelling last passed to put, which makes lookups
   * case-insensitive. With Foo and FOO both stored, any case variant reaches whichever of them was
   * put last.
   */
  protected Map lowerCaseKeyMap = new HashMap();
  /**
   * Formats used by the put helpers and by subclasses. setDatePattern and setTimePattern replace
   * them, which only affects values added after that call.
   */
  protected SyncSimpleDateFormat sdf = DateUtils.isoDateSDF;
  protected SyncSimpleDateFormat stf = DateUtils.simpleTimeSDF;
  protected boolean allowImageInsertion;
  /**
   * Selects the key style for subclasses that build entries, e.g. element names rather than tags.
   */
  protected boolean useTextKeys = false;

  protected String yesValue = "Yes";
  protected String noValue = "No";

  /**
   * Pattern texts kept next to the formats and copied by merge; the formatting itself uses sdf and
   * stf.
   */
  protected String datePattern = "yyyy-MM-dd";
  protected String timePattern = "HH:mm";

  public SimpleDocumentContext() {
    super();
  }

  public void setUseTextKeys(boolean useTextKeys) {
    this.useTextKeys = useTextKeys;
  }

  public boolean isUseTextKeys() {
    return useTextKeys;
  }

  public void setDatePattern(String datePattern) {
    this.datePattern = datePattern;
    this.sdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(datePattern);
  }

  public void setTimePattern(String timePattern) {
    this.timePattern = timePattern;
    this.stf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(timePattern);
  }

  public void setAllowImageInsertion(boolean allowImageInsertion) {
    this.allowImageInsertion = allowImageInsertion;
  }

  public boolean isAllowImageInsertion() {
    return allowImageInsertion;
  }

  public void createDefaultContext() {
    // The current date and time use the formats in effect at this call.
    putDate("CURRENT_DATE", new Date()); //$NON-NLS-1$
    putTime("CURRENT_TIME", new Date()); //$NON-NLS-1$
    // HOSTNAME prefers the java.rmi.server.hostname system property and falls back to the local
    // host IP.
    this.put("HOSTNAME", System.getProperty("java.rmi.server.hostname", Localhost.getLocalHostIP()));
    this.put("JCS_VERSION", GlobalProperties.getInstance().getProperty("PROP_PRODUCT_VERSION"));
    this.put("JCS_RC", GlobalProperties.getInstance().getProperty("PROP_PRODUCT_RC"));
  }

  public void addSystemProperties() {
    Properties properties = System.getProperties();
    for (Iterator iter = properties.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      // Writes straight into the map and skips lowerCaseKeyMap, so these keys are only found with
      // their exact case.
      context.put(entry.getKey(), entry.getValue());
    }
  }

  public void putDate(String key, Date date) {
    // A null date is stored as ---, the same placeholder the subclasses use.
    String value = "---";
    if (date != null) {
      value = sdf.format(date);
    }
    this.put(key, value);
  }

  public void putTime(String key, Date time) {
    String value = "---";
    if (time != null) {
      value = stf.format(time);
    }
    this.put(key, value);
  }

  public void putDateTime(String key, Date datetime) {
    String value = "---";
    if (datetime != null) {
      value = sdf.format(datetime) + " " + stf.format(datetime);
    }
    this.put(key, value);
  }

  public void putBoolean(String key, boolean bool) {
    this.put(key, bool);
  }

  /**
   * A Boolean is returned as is, and a string is parsed so only true in any case gives true.
   * Anything else, including a missing key, gives false.
   */
  public boolean getBoolean(String key) {
    Object val = get(key);
    if (val instanceof Boolean)
      return ((Boolean) val).booleanValue();
    else if (val instanceof String)
      return Boolean.valueOf((String) val).booleanValue();
    else
      return false;
  }

  public Object get(String key) {
    // Each lookup below takes the same steps: reject an undefined key, map it to its stored
    // spelling through lowerCaseKeyMap, then read the map.
    if (!StringTool.isDefined(key)) {
      return null;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return context.get(key);
  }

  public IDocumentContextImage getImage(String key) {
    // Returns null unless the value is an image, so the cast below cannot fail.
    if (!StringTool.isDefined(key) || !isImage(key)) {
      return null;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return (IDocumentContextImage) context.get(key);
  }

  public IDocumentTemplateContext[] getSubContext(String key) {
    if (!StringTool.isDefined(key) || !isMultipleContext(key)) {
      return null;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return (IDocumentTemplateContext[]) context.get(key);
  }

  public IDocumentTemplateContext getNestedContext(String key) {
    if (!StringTool.isDefined(key) || !isNestedContext(key)) {
      return null;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return (IDocumentTemplateContext) context.get(key);
  }

  public boolean contains(String key) {
    if (!StringTool.isDefined(key)) {
      return false;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return context.containsKey(key);
  }

  public boolean isImage(String key) {
    if (!StringTool.isDefined(key)) {
      return false;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return context.get(key) instanceof IDocumentContextImage;
  }

  public boolean isMultipleContext(String key) {
    if (!StringTool.isDefined(key)) {
      return false;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    return context.get(key) instanceof IDocumentTemplateContext[];
  }

  public boolean isNestedContext(String key) {
    if (!StringTool.isDefined(key)) {
      return false;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    // A SimpleImageContext is also a context, so this is true for images too. Callers that must
    // tell them apart test isImage first, as dumpToString does.
    return context.get(key) instanceof IDocumentTemplateContext && !isMultipleContext(key);
  }

  public boolean isSimpleVariable(String key) {
    if (!StringTool.isDefined(key)) {
      return false;
    }
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    // instanceof Object is false for null, so a key stored with a null value counts as no kind at
    // all and dumpToString skips it.
    return context.get(key) instanceof Object &&
        !isImage(key) && !isNestedContext(key) && !isMultipleContext(key);
  }

  public void put(String key, Object object) {
    if (StringTool.isDefined(key)) {
      // Keys that StringTool.isDefined rejects are dropped silently; a null value is stored.
      context.put(key, object);
      lowerCaseKeyMap.put(key.toLowerCase(), key);
    }
  }

  public void remove(String key) {
    if (!StringTool.isDefined(key)) {
      return;
    }
    // The lowercase mapping stays after removal and points to a missing key, so lookups find
    // nothing until the key is put again.
    if (lowerCaseKeyMap.containsKey(key.toLowerCase())) {
      key = (String) lowerCaseKeyMap.get(key.toLowerCase());
    }
    context.remove(key);
  }

  public Iterator iterator() {
    // Keys come in TreeMap order, sorted by string value.
    return context.keySet().iterator();
  }

  /**
   * Entries of this context win: the other context only adds keys the new one does not already
   * hold under any case. Values are shared as the same objects, and all formatting settings come
   * from this context.
   */
  public IDocumentTemplateContext merge(IDocumentTemplateContext otherContext) {
    // first, create a new context and put all elements from the current context there.
    SimpleDocumentContext merge = new SimpleDocumentContext();
    Map.Entry entry;
    for (Iterator it = context.entrySet().iterator(); it.hasNext();) {
      entry = (Map.Entry) it.next();
      merge.put((String) entry.getKey(), entry.getValue());
    }
    // now, merge all elements of the other context which are not yet used.
    if (otherContext != null) {
      String key;
      for (Iterator it = otherContext.iterator(); it.hasNext();) {
        key = (String) it.next();
        if (!merge.contains(key))
          merge.put(key, otherContext.get(key));
      }
    }
    // now copy internal values
    merge.sdf = this.sdf;
    merge.stf = this.stf;
    merge.allowImageInsertion = this.allowImageInsertion;
    merge.useTextKeys = this.useTextKeys;
    merge.yesValue = this.yesValue;
    merge.noValue = this.noValue;
    merge.datePattern = this.datePattern;
    merge.timePattern = this.timePattern;
    return merge;
  }

  public String dumpToString() {
    return dumpToString(1);
  }

  public String dumpToString(int level) {
    StringBuffer sb = new StringBuffer();
    Iterator iterator = this.context.entrySet().iterator();
    Map.Entry entry;
    String key;
    String prefix = "";
    // One space per level. Nested contexts are dumped at level + 3, so each nesting step indents
    // three more spaces; at level 1 a text entry is written as a space followed by |key = 'value'.
    for (int i = 0; i < level; i++) {
      prefix = prefix + " ";
    }
    while (iterator.hasNext()) {
      entry = (Map.Entry) iterator.next();
      key = (String) entry.getKey();
      // Images are tested before nested contexts because an image is also a context.
      if (this.isSimpleVariable(key)) {
        // Insert a simple text element
        sb.append(prefix + "|" + key + " = '" + entry.getValue() + "'\n");
      } else if (this.isImage(key)) {
        IDocumentContextImage image = this.getImage(key);
        sb.append(prefix + "|" + key + "=" + image.dumpToString() + "\n");
      } else if (this.isNestedContext(key)) {
        IDocumentTemplateContext subContext = this.getNestedContext(key);
        sb.append(prefix + "|" + key + "=\n");
        sb.append(prefix + "+--Nested Single Context Item\n" + subContext.dumpToString(level + 3) + prefix
            + "   ---------------------------\n");
      } else if (this.isMultipleContext(key)) {
        IDocumentTemplateContext subContext[] = this.getSubContext(key);
        sb.append(prefix + "|" + key + "=\n");
        // Items are numbered from 0.
        for (int i = 0; i < subContext.length; i++) {
          sb.append(prefix + "+--Nested Context Item #" + i + "\n" + subContext[i].dumpToString(level + 3) + prefix
              + "   ---------------------------\n");
        }
      }
    }
    return sb.toString();
  }
}
