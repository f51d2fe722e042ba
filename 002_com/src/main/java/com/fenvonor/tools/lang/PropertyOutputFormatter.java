/*
 * Collects name/value pairs as strings and renders them one pair per line: the padded name, ": ",
 * then the value. Entries are kept in CaselessStringComparator order, and an optional header line
 * comes first.
 */
package com.fenvonor.tools.lang;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.CaselessStringComparator;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PropertyOutputFormatter {
    private final String lineSeparator;

    private final Map<String, String> propertyMap;

    private String header;

    private char filler;
    private String nullString;

    public PropertyOutputFormatter() {
        this.lineSeparator = System.getProperty("line.separator");
        this.header = null;
        this.filler = '.';
        this.nullString = null;
        // The TreeMap keeps keys in comparator order, so a put() whose key the comparator treats
        // as equal replaces the earlier value.
        this.propertyMap = new TreeMap<>(new CaselessStringComparator());
    }

    @Override
    public String toString() {
        Set<String> keySet = propertyMap.keySet();
        int maxPropertyLength = 0;
        for (String property : keySet) {
            maxPropertyLength = Math.max(maxPropertyLength, property.length());
        }
        StringBuilder sb = new StringBuilder(propertyMap.size() + 10);
        if (header != null) {
            sb.append(header).append(lineSeparator);
        }
        String paddedProperty = "";
        for (String property : keySet) {
            // The name plus a space is passed to padRight with width maxPropertyLength + 1, one
            // more than the longest key.
            paddedProperty = StringTool.padRight(property + " ", filler, maxPropertyLength + 1);
            sb.append(paddedProperty).append(": ").append(printProperty(property)).append(lineSeparator);
        }
        return sb.toString();
    }

    private String printProperty(String property) {
        String output = propertyMap.get(property);
        // put() stores null as the text "null", so this substitution also applies to a value that
        // was the literal string "null".
        if (nullString != null && "null".equals(output))
            output = nullString;
        return output;
    }

    public void put(String name, Object value) {
        propertyMap.put(String.valueOf(name), String.valueOf(value));
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setFiller(char filler) {
        this.filler = filler;
    }

    public void setNullString(String nullString) {
        this.nullString = nullString;
    }
}
