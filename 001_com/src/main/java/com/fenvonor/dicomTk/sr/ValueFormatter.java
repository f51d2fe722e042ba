package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.PersonName;

import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;

/**
 * Helper class to format values
 * into human readable strings
 *
 */
public class ValueFormatter {

    /**
     * Shared by all callers; SimpleDateFormat keeps mutable state, so concurrent callers must
     * synchronize, and setting a time zone here changes it for everyone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * Format the person with all fields.
     *
     * @param pname
     * @return The formatted person where each set
     * field is sperated by a space character
     */
    public static final String formatPersonName(PersonName pname) {
        // The leading space and every trailing space are removed by the final trim, so a null name
        // or one with no set field gives "".
        StringBuffer buffer = new StringBuffer(" ");
        if (pname != null) {
            // Parts are emitted in the order prefix, given, middle, family, suffix: prefix "Dr",
            // given "X", family "Y" gives "Dr X Y".
            if (pname.getNamePrefix() != null && pname.getNamePrefix().length() > 0) {
                buffer.append(pname.getNamePrefix() + " ");
            }
            if (pname.getGivenName() != null && pname.getGivenName().length() > 0) {
                buffer.append(pname.getGivenName() + " ");
            }
            if (pname.getMiddleName() != null && pname.getMiddleName().length() > 0) {
                buffer.append(pname.getMiddleName() + " ");
            }
            if (pname.getFamilyName() != null && pname.getFamilyName().length() > 0) {
                buffer.append(pname.getFamilyName() + " ");
            }
            if (pname.getNameSuffix() != null && pname.getNameSuffix().length() > 0) {
                buffer.append(pname.getNameSuffix() + " ");
            }
        }
        return buffer.toString().trim();
    }

    /**
     * @param longs
     * @param separator
     * @return longs concatenated by separator, empty if longs is null
     */
    public static final String join(long[] longs, String separator) {
        if (longs == null) {
            return "";
        }
        String[] values = new String[longs.length];
        for (int i = 0; i < longs.length; i++) {
            values[i] = String.valueOf(longs[i]);
        }
        return join(values, separator);
    }

    /**
     * @param floats
     * @param separator
     * @return floats concatenated by separator, empty if floats is null
     */
    public static final String join(float[] floats, String separator) {
        if (floats == null) {
            return "";
        }
        String[] values = new String[floats.length];
        for (int i = 0; i < floats.length; i++) {
            values[i] = String.valueOf(floats[i]);
        }
        return join(values, separator);
    }

    /**
     * @param longs
     * @param separator
     * @return longs concatenated by separator, empty if longs is null
     */
    public static final String join(Long[] longs, String separator) {
        if (longs == null) {
            return "";
        }
        String[] values = new String[longs.length];
        for (int i = 0; i < longs.length; i++) {
            // A null element goes through String.valueOf(Object) and becomes the text "null".
            values[i] = String.valueOf(longs[i]);
        }
        return join(values, separator);
    }

    /**
     * @param s
     * @param separator
     * @return s concatenated by separator
     */
    public static final String join(String[] s, String separator) {
        // Unlike the numeric overloads, a null array here throws instead of returning "".
        if (s == null || separator == null) {
            throw new IllegalArgumentException("String array and separator could not be null.");
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            buffer.append(s[i] + separator);
        }
        String result = buffer.toString();
        // Removes only the separator added after the last value: {"a","b"} with ", " gives "a, b".
        // An empty array gives "".
        if (result.endsWith(separator)) {
            result = result.substring(0, (result.length() - separator.length()));
        }
        return result;
    }

    /**
     * @param data
     * @return points from float data
     */
    public static final Point2D.Double toPoint(float[] data) {
        // Fewer than two values gives null; values after the second are ignored.
        if (data == null || data.length < 2) {
            return null;
        }
        return new Point2D.Double(data[0], data[1]);
    }

    /**
     * Provide double array from float by copying data
     *
     * @param values
     * @return copy of values as doubles, empty if values is null or empty
     */
    public static final double[] toDoubleArray(float[] values) {
        if (values == null || values.length == 0) {
            return new double[0];
        }

        double[] darr = new double[values.length];
        for (int i = 0; i < darr.length; i++) {
            // Widening keeps the exact float value, so 0.1f becomes 0.10000000149011612, not 0.1.
            darr[i] = values[i];
        }
        return darr;
    }
}
