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

/**
 * Produces a formatted text from {@link System#getProperties() the system properties} for a properties info tab.
 */
public class PropertiesInfoProvider {

    // file-scope ///////////////////////////////////////////////////////////////

    private static final int padWidth = 5;

    /**
     * Some properties may never be shown (e.g., passwords).
     */
    private static final Set<String> hiddenProperties = new HashSet<>();

    static {  // Makes passwords a bit more unaccessible
        // Entries are matched as substrings of the lower-cased key, so they must be lower case.
        // For example, "passw" hides "db.Password".
        hiddenProperties.add("passw");
        hiddenProperties.add("sun.java.command");
    }

    // class-scope //////////////////////////////////////////////////////////////

    public PropertiesInfoProvider(){}

    /**
     * The same {@link #getText() as} {@code formatProperties(System.getProperties())}.
     *
     * @return reformatted {@link System#getProperties() system properties}; never {@code null}.
     */
    public String getText() {
        return formatProperties(getProperties());
    }

    /**
     * This is package-private and overridable, so a subclass in this package can supply other
     * properties.
     */
    Properties getProperties() {
        return System.getProperties();
    }

    private String formatProperties(Properties properties) {
        StringBuilder propertiesDescr = new StringBuilder( );

        propertiesDescr.append( header() );
        String previousPrefix = "";

        // Sorting keeps keys with the same prefix adjacent, which the grouping relies on. All keys
        // must be Strings for the sort and the cast below.
        Iterator keys = sortedKeys(properties);

        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (isHidden(key)){
                continue;
            }
            // getProperty yields null for a non-String value, which is then shown as
            // "<undefined>".
            String value  = properties.getProperty(key);
            String valueRepresentation;
            if (value == null){
                valueRepresentation = "<undefined>";
            } else if (key.endsWith(".path") && value.indexOf(File.pathSeparatorChar)!=-1){
                valueRepresentation = formatPath(value);
            } else {
                valueRepresentation = value;
                // CR and LF are shown as markers so that each property stays on one line.
                valueRepresentation = StringTool.replaceString(valueRepresentation, "\r", "<CR>");
                valueRepresentation = StringTool.replaceString(valueRepresentation, "\n", "<LF>");
            }

            String property = " " + key + "=\"" + valueRepresentation + "\"" + System.lineSeparator();

            String prefix = prefixOf(key);

            // A blank line starts each new first-segment group. For example, "java.home" after
            // "file.encoding" is preceded by one.
            if (isNewGroup(previousPrefix, prefix)) {
                property = System.lineSeparator() + property;
            }
            previousPrefix = prefix;
            propertiesDescr.append(property);
        }
        return propertiesDescr.toString();
    }

    private boolean isNewGroup(String previousPrefix, String prefix) {
        // An empty previous prefix means this is the first shown entry, so no blank line is added;
        // the header already ends with one.
        return previousPrefix.length()!=0 && ! previousPrefix.equalsIgnoreCase(prefix);
    }

    private boolean isHidden(String key) {
        return hiddenProperties.stream().anyMatch(prop2Hide->key.toLowerCase().contains(prop2Hide));
    }

    /**
     * Produces a text header for the properties display
     * used by {@link #formatProperties(Properties) formatProperties(...)}.
     *
     * @return a String containing the header information; never {@code null}.
     */
    private String header() {
        return System.lineSeparator() + System.lineSeparator() + "Properties" + System.lineSeparator() + "---------------------" + System.lineSeparator() +
                System.lineSeparator();
    }

    private String prefixOf(String key) {
        String prefix = key.toLowerCase();
        // The prefix runs up to the first dot; a key without a dot is its own prefix.
        int k = prefix.indexOf('.');
        if (k!= -1){
            prefix = prefix.substring(0, k);
        }
        return prefix;
    }

    /**
     * Produces a multi-line text representation for a path-value (e.g., java.class.path).
     *
     * @param pathValue a value with path-descriptions; should contain several "sub-paths", always separated by {@link
     *                  File#pathSeparator}; must be defined.
     * @return pathValue with line breaks instead of {@link File#pathSeparator} characters.
     */
    private String formatPath(String pathValue) {
        // StringTokenizer skips empty tokens, so "a::b" yields two entries.
        StringTokenizer tokenizer = new StringTokenizer(pathValue, File.pathSeparator, false);
        StringBuilder path = new StringBuilder();
        if (tokenizer.hasMoreTokens()) {
            path.append(formatPathEntry(tokenizer));
            while (tokenizer.hasMoreTokens()) {
                // The separator stays at the end of the previous line. For example, "a:b" becomes
                // newline, "     a:", newline, "     b".
                path.append(File.pathSeparator)
                        .append(formatPathEntry(tokenizer));
            }
        }
        return path.toString();
    }

    /**
     * Formats the next path-entry of the tokenizer.
     *
     * @param tokenizer the tokenizer, that can deliver the next path-entry; must {@code hasMoreTokens()}.
     * @return The prepared next path-entry.
     */
    private String formatPathEntry(StringTokenizer tokenizer) {
        String entry = tokenizer.nextToken();
        // The target width is the entry length plus 5, giving five fill characters before the
        // entry.
        return System.lineSeparator() + StringTool.padLeft(entry, ' ', padWidth+entry.length() );
    }

    private Iterator<String> sortedKeys(Properties properties) {
        ArrayList keyList = new ArrayList(properties.keySet());
        Collections.sort(keyList);
        return keyList.iterator();
    }
}
