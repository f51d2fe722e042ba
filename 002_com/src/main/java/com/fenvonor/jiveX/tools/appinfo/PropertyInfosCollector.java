/*
 * Turns a set of JVM properties into a plain text block with a fixed header and one quoted line
 * per key, in sorted key order. Keys containing a blacklisted fragment are dropped. Multi-entry
 * path values are split across lines, and a blank line separates groups whose first dot-separated
 * key element differs. getPropertyInfosString takes the properties from getSystemProperties and
 * hands them to buildString.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/** Collects the JVM properties. */
public class PropertyInfosCollector {
  /**
   * Extra indent for each split path entry: padLeft gets a target width of the token length plus
   * this value.
   */
  private static final int PATH_LEADING_SPACES = 5;

  /**
   * Fragments matched against the lower-cased key anywhere inside it, so
   * "javax.net.ssl.keyStorePassword" is skipped because it contains "passw".
   */
  private static final Set<String> KEY_BLACK_LIST = new HashSet<String>();

  static {
    KEY_BLACK_LIST.add("passw");
    KEY_BLACK_LIST.add("sun.java.command");
  }

  /** @return the current JVM properties as a string. */
  public String getPropertyInfosString() {
    return buildString(getSystemProperties());
  }

  /** @return the system properties. */
  Properties getSystemProperties() {
    return System.getProperties();
  }

  private String buildString(Properties pProperties) {
    StringBuilder sb = new StringBuilder();
    sb.append(getPropertiesHeader());

    String keyPrefix = "";
    Iterator<String> sortedIterator = getSortedPropertyKeysIterator(pProperties);
    while (sortedIterator.hasNext()) {
      String key = sortedIterator.next();
      if (containsWordFromBlacklist(key)) {
        continue;
      }
      String value = pProperties.getProperty(key);
      // Properties.getProperty returns null when the stored value is not a String, so such keys
      // are shown as "<undefined>" instead of being dropped.
      if (value == null) {
        value = "<undefined>";
      } else if (key.endsWith(".path") && (value.indexOf(File.pathSeparatorChar) != -1)) {
        value = convertSingleLinePathToMultipleLines(value);
      } else {
        // Escaping CR and LF keeps each property on a single output line.
        value = StringTool.replaceString(value, "\r", "<CR>");
        value = StringTool.replaceString(value, "\n", "<LF>");
      }

      // Example: key "os.name" with value "Linux" becomes a leading space, then os.name="Linux",
      // then the line separator.
      String entry = " " + key + "=\"" + value + "\"" + System.lineSeparator();
      String newPrefix = getFirstKeyElement(key);
      if (isPrefixChanged(keyPrefix, newPrefix)) {
        entry = System.lineSeparator() + entry; // extra blank line
      }
      keyPrefix = newPrefix; // always memorize last
      sb.append(entry);
    }
    return sb.toString();
  }

  private boolean isPrefixChanged(String lastPrefix, String currentPrefix) {
    // An empty last prefix marks the first entry, so no blank line goes above it. Example:
    // "java.home" followed by "os.name" gives "java" versus "os", and a blank line is inserted.
    return ((lastPrefix.length() != 0) && !lastPrefix.equalsIgnoreCase(currentPrefix));
  }

  private boolean containsWordFromBlacklist(String key) {
    return KEY_BLACK_LIST.stream().anyMatch(word -> key.toLowerCase().contains(word));
  }

  private String getPropertiesHeader() {
    return System.lineSeparator() + System.lineSeparator() + "Properties" + System.lineSeparator()
        + "---------------------" + System.lineSeparator()
        + System.lineSeparator();
  }

  private String getFirstKeyElement(String key) {
    String prefix = key.toLowerCase(); // get first element
    int index = prefix.indexOf('.');
    if (index != -1) {
      prefix = prefix.substring(0, index);
    }
    return prefix;
  }

  private String convertSingleLinePathToMultipleLines(String value) {
    // With returnDelims false, StringTokenizer yields no empty tokens for adjacent separators. An
    // empty value returns an empty string.
    StringTokenizer tokenizer = new StringTokenizer(value, File.pathSeparator, false);
    StringBuilder multipleLines = new StringBuilder();

    if (tokenizer.hasMoreTokens()) {
      multipleLines.append(getPaddedPathLine(tokenizer));
      while (tokenizer.hasMoreTokens()) {
        multipleLines.append(File.pathSeparator).append(getPaddedPathLine(tokenizer));
      }
    }
    return multipleLines.toString();
  }

  private String getPaddedPathLine(StringTokenizer tokenizer) {
    String token = tokenizer.nextToken();
    return System.lineSeparator() + StringTool.padLeft(token, ' ', PATH_LEADING_SPACES + token.length());
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private Iterator<String> getSortedPropertyKeysIterator(Properties properties) {
    // property keys are treated as strings
    ArrayList<String> sortedKeys = new ArrayList(properties.keySet());
    // All keys must be Strings. The sort is case-sensitive, so keys starting with uppercase
    // letters sort before lowercase ones and can split a prefix group.
    Collections.sort(sortedKeys);
    return sortedKeys.iterator();
  }

}
