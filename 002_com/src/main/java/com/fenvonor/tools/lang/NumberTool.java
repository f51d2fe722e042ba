/*
 * Parses, validates and formats numbers, and converts between integers and big-endian byte arrays.
 * The validators wrap the JDK parse methods and turn null input or any exception into false, and
 * the parse...Default methods return the caller's fallback in the same cases. Formatting goes
 * through java.text, using the default locale or a given DecimalFormat pattern. The byte helpers
 * put the most significant byte first, and the length-limited variants handle only the low-order
 * bytes of a long.
 */
package com.fenvonor.tools.lang;

import com.fenvonor.tools.lang.StringTool;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberTool {

    private static final String NUMBERS = "0123456789";

    /**
     * This method checks in case of numStr != null, that its a int number.
     */
    public static final boolean isIntNumber(String numStr) {
        if (numStr != null) {
            try {
                // parseInt accepts an optional leading '+' or '-', so "-42" passes here while
                // isNumeric rejects it.
                Integer.parseInt(numStr);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static final boolean isIntNumber(String numStr, int min, int max) {
        if (numStr != null) {
            try {
                int t = Integer.parseInt(numStr);
                // Bounds are inclusive: with min 1 and max 10, "10" gives true and "11" false, and
                // text that is not an int gives false.
                return (t >= min && t <= max);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static final boolean isDoubleNumber(String numStr) {
        if (numStr != null) {
            try {
                Double.parseDouble(numStr);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static final boolean isFloatNumber(String numStr) {
        if (numStr != null) {
            try {
                Float.parseFloat(numStr);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Accepts only the ASCII digits 0 to 9, with no sign or decimal point and no length limit.
     */
    public static final boolean isNumeric(String numStr) {
        if (numStr == null || numStr.length() == 0)
            return false;

        if (numStr.length() == 1) {
            return (NUMBERS.indexOf(numStr) >= 0);
        }

        char[] c = numStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] < '0' || c[i] > '9') {
                return false;
            }
        }
        return true;
    }

    public static final String formatNumber(long value) {
        // Uses the default locale's grouping, e.g. 1234567 becomes "1,234,567" in an English
        // locale.
        return NumberFormat.getInstance().format(value);
    }

    public static final String formatNumber(long value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    public static final String formatBytes(long value) {
        return formatNumber(value) + " Bytes";
    }

    public static final String formatMillisInSeconds(long value) {
        // Divides by 1000.0 so the fraction survives, e.g. 1500 becomes "1.5 s" in an English
        // locale.
        return NumberFormat.getInstance().format(value / 1000.0) + " s";
    }

    public static final int parseIntDefault(String s, int defaultValue) {
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static final int parseIntPortionDefault(String s, int defaultValue) {
        if (s != null) {
            // Keeps only digit characters, so "a1b2" gives 12 and "-5" gives 5, because the sign
            // is dropped.
            String is = s.chars().filter(Character::isDigit)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
            // With no digits at all the default is returned; a digit run too long for an int makes
            // parseInt throw NumberFormatException.
            if (is.length() > 0) {
                return Integer.parseInt(is);
            }
        }
        return defaultValue;
    }

    public static double parseDoubleDefault(String s, double defaultValue) {
        if (s != null) {
            try {
                return Double.parseDouble(s);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static double cutDecimalPlace(double d, int num) {
        // Truncates toward zero rather than rounding: d 3.149 with num 2 gives factor 100, tmp
        // 314, result 3.14.
        long factor = (long) Math.pow(10, num);
        long tmp = (long) (d * factor);
        return (double) tmp / factor;
    }

    public static int getIntegerFromBigEndianByteArray(byte[] array, int offset) {
        // Masking with 0xFF stops sign extension; bytes 00 00 01 02 give 258. Four bytes starting
        // at offset must exist.
        return ((array[offset ] & 0xFF) << 24) | // big endian conversion
                ((array[offset + 1] & 0xFF) << 16) | ((array[offset + 2] & 0xFF) << 8) | (array[offset + 3] & 0xFF);
    }

    public static byte[] getBigEndianByteArrayFromInt(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) ((i >> 24) & 0xFF);
        b[1] = (byte) ((i >> 16) & 0xFF);
        b[2] = (byte) ((i >> 8) & 0xFF);
        b[3] = (byte) (i & 0xFF);
        return b;
    }

    public static long getLongFromBigEndianByteArray(byte[] array, int offset) {
        return ((long) (array[offset] & 0xFF) << 56) | ((long) (array[offset + 1] & 0xFF) << 48)
                | ((long) (array[offset + 2] & 0xFF) << 40) | ((long) (array[offset + 3] & 0xFF) << 32)
                | ((long) (array[offset + 4] & 0xFF) << 24) | ((long) (array[offset + 5] & 0xFF) << 16)
                | ((long) (array[offset + 6] & 0xFF) << 8) | (long) (array[offset + 7] & 0xFF);
    }

    public static byte[] getBigEndianByteArrayFromLong(long l) {
        byte[] b = new byte[8];
        b[0] = (byte) (l >> 56);
        b[1] = (byte) ((l >> 48) & 0xFF);
        b[2] = (byte) ((l >> 40) & 0xFF);
        b[3] = (byte) ((l >> 32) & 0xFF);
        b[4] = (byte) ((l >> 24) & 0xFF);
        b[5] = (byte) ((l >> 16) & 0xFF);
        b[6] = (byte) ((l >> 8) & 0xFF);
        b[7] = (byte) (l & 0xFF);
        return b;
    }

    public static void fillBigEndianByteArrayFromLong(long l, byte[] b) {
        fillBigEndianByteArrayFromLong(l, b, 0, b.length);
    }

    public static void fillBigEndianByteArrayFromLong(long l, byte[] b, int offset, int length) {
        // n starts at the window's last position and moves left, so the least significant byte
        // lands at the end: with length 3 and l 0x0102, b becomes 00 01 02. In a window longer
        // than 8, only the last eight positions are written.
        int n = offset + length - 1;
        for (int i = 0; i < 8 && i < length; i++) {
            b[n--] = (byte) ((l >> (8 * i)) & 0xFF);
        }
    }

    public static byte[] getBigEndianByteArrayFromLong(long l, int nLeastSignificantBytes) {
        // The array is filled from its end, so only the nLeastSignificantBytes low-order bytes of
        // l are kept.
        byte[] b = new byte[nLeastSignificantBytes];
        fillBigEndianByteArrayFromLong(l, b);
        return b;
    }

    public static long getLongFromBigEndianByteArray(byte[] array, int offset, int length) {
        long l = 0;
        // Reads the window backwards from its last byte, which gets shift 0; when length exceeds
        // 8, only the last eight bytes count.
        int n = offset + length - 1;
        for (int i = 0; i < 8 && i < length; i++) {
            l |= ((long) (array[n--] & 0xFF)) << (8 * i);
        }
        return l;
    }

    public static final long unsignedIntToLong(byte[] b) {
        // Builds an unsigned 32-bit value from the first four bytes, big-endian; FF FF FF FF gives
        // 4294967295 rather than -1.
        long l = 0;
        l |= b[0] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[2] & 0xFF;
        l <<= 8;
        l |= b[3] & 0xFF;
        return l;
    }

    /**
     * Splits the string into parts using "separator" as separating substring and
     * puts each element to an array of integers.
     */
    public static final int[] parseIntArray(String str, String separator) {
        if (str == null) {
            return null;
        }
        return parseIntArray(StringTool.createStringArray(str, separator));
    }

    public static final int[] parseIntArray(String[] sa) {
        if (sa == null) {
            return null;
        }
        int[] it = new int[sa.length];
        for (int i = 0; i < it.length; i++) {
            // Whitespace around each part is trimmed; a part that is not an int throws
            // NumberFormatException instead of being skipped.
            it[i] = Integer.parseInt(sa[i].trim());
        }
        return it;
    }

    public static final int getPercent(long fs, long ts) {
        // Integer percentage of fs in ts, truncated: fs 25 and ts 200 give 2500 / 200 = 12, and a
        // ts of zero or less gives 0.
        return (int) (ts > 0 ? fs * 100 / ts : 0);
    }

    /**
     * Parses an int value (decimal system) out of a char array. Returns -1 if a
     * non-digit character is found.
     *
     * @param chars      char array that contains ASCII input
     * @param startIndex index, needs to be >= 0 and lower then endIndex
     * @param endIndex   index, needs to be lower then the size of the char array
     */
    public static int parseInt(char[] chars, int startIndex, int endIndex) {
        int result = 0;
        for (int index = startIndex; index < endIndex; index++) {
            // Subtracting '0' maps '0' to '9' onto 0 to 9; any other character falls outside this
            // range and yields -1, so "12a" gives -1. An empty range gives 0.
            int digit = chars[index] - '0';
            if (digit < 0 || digit > 9) {
                result = -1;
                break;
            }
            result *= 10;
            result += digit;
        }
        return result;
    }
}
