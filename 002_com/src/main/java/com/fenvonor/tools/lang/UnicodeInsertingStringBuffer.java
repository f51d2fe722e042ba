package com.fenvonor.tools.lang;

import com.fenvonor.tools.lang.StringTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UnicodeInsertingStringBuffer: a extension of FilteredStringBuffer to implement a pattern substitution
 * mechanism. All text which matches the given pattern will be substituted by a \u0000-like pattern showing the
 * substituted values as UTF-16 characters.
 */
public class UnicodeInsertingStringBuffer extends FilteredStringBuffer {

    private Pattern p;

    /**
     *
     * @param pattern the Java regular expression pattern
     */
    public UnicodeInsertingStringBuffer(String pattern) {
        this(16, pattern);
    }

    /**
     *
     * @param initialSize initial size of the buffer
     * @param pattern the Java regular expression pattern
     */
    public UnicodeInsertingStringBuffer(int initialSize, String pattern) {
        super(initialSize, pattern, null);
        this.p = Pattern.compile(pattern);
    }

    @Override
    protected String replace(Object o) {
        String tmp = String.valueOf(o);

        Matcher m = p.matcher(tmp);
        if (!m.find())
            /*
             * if there is nothing to replace, return the original
             */
            return tmp;

        StringBuilder out = new StringBuilder();

        int start = 0;
        do {
            out.append(tmp.substring(start, m.start())); // append everything between current and next match
            char[] bytes = tmp.substring(m.start(), m.end()).toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                out.append("\\u" + StringTool.padLeft(Integer.toHexString(bytes[i]), '0', 4));
            }
            start = m.end();
        } while (m.find());
        if (start < tmp.length()) {
            out.append(tmp.substring(start)); // append the trailer
        }
        return out.toString();
    }

}
