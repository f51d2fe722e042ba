package com.fenvonor.tools.lang;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Contains numerous static helper methods for dealing with numbers and working on them in general.
 * 
 */

public class NumberUtils {

    /**
     * Returns true if the given string value is an integer number.
     * 
     * @param string the string to check
     * 
     * @return true if the string is an integer, else false
     * 
     */
    public static final boolean isInteger(String string) {
        if (string == null)
            return false;

        try {
            // Accepts an optional sign but no spaces or decimals. Values outside the int range
            // return false.
            Integer.parseInt(string);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if the given string value is an integer number between the given range.
     * 
     * @param string the string to check
     * @param minimumRange the minimum number of the range
     * @param maximumRange the maximum number of the range
     * 
     * @return true if the string is an integer and matches the range, else false
     * 
     */
    public static final boolean isIntegerInRange(String string, int minimumRange, int maximumRange) {
        if (string == null)
            return false;

        int value;

        try {
            value = Integer.parseInt(string);
        } catch (Exception e) {
            return false;
        }

        // Both bounds are inclusive.
        return value >= minimumRange && value <= maximumRange;
    }

    /**
     * Returns true if the given string value is a double number.
     * 
     * @param string the string to check
     * 
     * @return true if the string is a double, else false
     * 
     */
    public static final boolean isDouble(String string) {
        if (string == null)
            return false;

        try {
            // parseDouble trims whitespace and accepts forms such as "NaN", "Infinity", "1e3" and
            // "2d", so these all count as doubles.
            Double.parseDouble(string);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if the given string value is a float number.
     * 
     * @param string the string to check
     * 
     * @return true if the string is a float, else false
     * 
     */
    public static final boolean isFloat(String string) {
        if (string == null)
            return false;

        try {
            // Values too large for a float parse as Infinity and still return true.
            Float.parseFloat(string);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // The characters accepted as digits.
    private final static String DIGITS = "0123456789";

    /**
     * Returns true if the given string value contains only digits.
     * 
     * @param string the string to check
     * 
     * @return true if the string contains only digits, else false
     * 
     */
    public static final boolean isDigits(String string) {
        if (string == null || string.length() == 0)
            return false;

        // For one character, indexOf finds it only if it is a digit. Longer strings need the loop,
        // since "12" would also match as a substring of DIGITS.
        if (string.length() == 1)
            return DIGITS.indexOf(string) >= 0;

        char[] bytes = string.toCharArray();

        for (int count = 0; count < bytes.length; count++) {
            // Only ASCII 0 to 9 count; signs, spaces and other Unicode digits return false.
            if (bytes[count] < '0' || bytes[count] > '9')
                return false;
        }

        return true;
    }

    /**
     * Returns the given {@code long} value transformed to a readable {@code String} value.
     * 
     * @param value the {@code long} value to transform
     * 
     * @return the readable {@code String} value
     * 
     */
    public static final String formatNumber(long value) {
        // Uses the default locale, so 1234567 prints as "1,234,567" in English and "1.234.567" in
        // German.
        return NumberFormat.getInstance().format(value);
    }

    /**
     * Returns the given {@code long} value transformed to a readable {@code String} value using the given pattern.
     * 
     * @param value the {@code long} value to transform
     * @param pattern the format pattern for {@code DecimalFormat}
     * 
     * @return the readable {@code String} value
     * 
     */
    public static final String formatNumber(long value, String pattern) {
        // Built on each call, so no DecimalFormat instance is shared between threads. An invalid
        // pattern throws IllegalArgumentException.
        DecimalFormat formatter = new DecimalFormat(pattern);
        return formatter.format(value);
    }

    /**
     * Returns the given {@code long} value transformed to a readable {@code String} byte size value.
     * 
     * @param value the {@code long} value to transform
     * 
     * @return the readable {@code String} byte size value
     * 
     */
    public static final String formatBytes(long value) {
        return formatNumber(value) + " Bytes";
    }

    /**
     * Returns the given {@code long} value (milliseconds) transformed to a readable {@code String} seconds value.
     * 
     * @param value the {@code long} value (meaning the amount of milliseconds) to transform
     * 
     * @return the readable {@code String} seconds value
     * 
     */
    public static final String formatSeconds(long value) {
        NumberFormat formatter = NumberFormat.getInstance();
        // Dividing by 1000.0 keeps the fraction: 1500 ms gives "1.5 s" in English. The default
        // format shows at most three fraction digits.
        return formatter.format(value / 1000.0) + " s";
    }

    /**
     * Returns an {@code int} value for the given string, or the given default value if the number string conversion
     * failed.
     * 
     * @param string the string to make an {@code int} value out of
     * @param defaultValue the default value to return if the conversion fails
     * 
     * @return an {@code int} value for the given string, or the default value if the conversion failed
     * 
     */
    public static final int toInt(String string, int defaultValue) {
        if (string == null)
            return defaultValue;

        int value = defaultValue;

        try {
            // Any failure, including surrounding spaces or an out-of-range value, leaves
            // defaultValue.
            value = Integer.parseInt(string);
        } catch (Exception e) {
            // Nothing to do.
        }

        return value;
    }

    /**
     * Returns a {@code double} value for the given string, or the given default value if the number string conversion
     * failed.
     * 
     * @param string the string to make an {@code double} value out of
     * @param defaultValue the default value to return if the conversion fails
     * 
     * @return an {@code double} value for the given string, or the default value if the conversion failed
     * 
     */
    public static double toDouble(String string, double defaultValue) {
        if (string == null)
            return defaultValue;

        double value = defaultValue;

        try {
            value = Double.parseDouble(string);
        } catch (Exception e) {
            // Nothing to do.
        }

        return value;
    }

    /**
     * Truncates the given {@code double} value to the given count of
     * decimal digits.
     *  
     * @param value a double value to be truncated
     * @param digits the count of digits
     */
    public static double roundTo(double value, int digits) {
        // Truncates toward zero rather than rounding: 2.789 with 2 digits gives 2.78, and -2.789
        // gives -2.78. Scaled values beyond the long range saturate. Negative digits make power 0
        // and the result NaN.
        long power = (long) Math.pow(10, digits);
        value *= power;
        return (double) (long) value / power;
    }

    /**
     * Returns an {@code int} value read from the given {@code byte} array in big-endian order.
     * 
     * @param bytes the given {@code byte} array, must be at least four bytes large
     * @param offset offset within the array to start
     * 
     * @return an {@code int} value read from the given array
     * 
     */
    public static int readInt(byte[] bytes, int offset) {
        // Masking with 0xff stops sign extension from spreading 1-bits into higher bytes; {0, 0,
        // 1, 2} gives 258. Needs four bytes from offset.
        return (bytes[offset] & 0xff) << 24 | //
                (bytes[offset + 1] & 0xff) << 16 | //
                (bytes[offset + 2] & 0xff) << 8 | //
                (bytes[offset + 3] & 0xff);
    }

    /**
     * Returns a {@code byte} array from the given {@code int} value in big-endian order.
     * 
     * @param value the given {@code int} value
     * 
     * @return a {@code byte} array from the given {@code int} value
     * 
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];

        // Inverse of readInt: 258 becomes {0, 0, 1, 2}.
        bytes[0] = (byte) ((value >> 24) & 0xff);
        bytes[1] = (byte) ((value >> 16) & 0xff);
        bytes[2] = (byte) ((value >> 8) & 0xff);
        bytes[3] = (byte) ((value) & 0xff);

        return bytes;
    }

    /**
     * Returns a {@code long} value read from the given {@code byte} array in big-endian order.
     * 
     * @param bytes the given {@code byte} array, must be at least eight bytes large
     * @param offset offset within the array to start
     * 
     * @return a {@code long} value read from the given {@code byte} array
     * 
     */
    public static long readLong(byte[] bytes, int offset) {
        // Each byte is widened to long before shifting, because a shift on an int uses only the
        // low five bits of the distance.
        return (long) ((bytes[offset + 0] & 0xff)) << 56 | //
                (long) ((bytes[offset + 1] & 0xff)) << 48 | //
                (long) ((bytes[offset + 2] & 0xff)) << 40 | //
                (long) ((bytes[offset + 3] & 0xff)) << 32 | //
                (long) ((bytes[offset + 4] & 0xff)) << 24 | //
                (long) ((bytes[offset + 5] & 0xff)) << 16 | //
                (long) ((bytes[offset + 6] & 0xff)) << 8 | //
                (long) ((bytes[offset + 7] & 0xff));
    }

    /**
     * Returns a {@code byte} array from the given {@code long} value in big-endian order.
     * 
     * @param value the given {@code long} value
     * 
     * @return a {@code byte} array from the given {@code long} value
     * 
     */
    public static byte[] toBytes(long value) {
        byte[] bytes = new byte[8];

        // The top byte needs no mask because the byte cast keeps only the low 8 bits.
        bytes[0] = (byte) (value >> 56);
        bytes[1] = (byte) ((value >> 48) & 0xff);
        bytes[2] = (byte) ((value >> 40) & 0xff);
        bytes[3] = (byte) ((value >> 32) & 0xff);
        bytes[4] = (byte) ((value >> 24) & 0xff);
        bytes[5] = (byte) ((value >> 16) & 0xff);
        bytes[6] = (byte) ((value >> 8) & 0xff);
        bytes[7] = (byte) ((value) & 0xff);

        return bytes;
    }

    /**
     * Writes a {@code long} value into the given {@code byte} array in big-endian order.
     * 
     * @param value the {@code long} value to write as an {@code byte} array
     * @param bytes the output {@code byte} array
     * 
     */
    public static void writeLong(long value, byte[] bytes) {
        // Fills the whole array right-aligned, with the low byte in the last element.
        writeLong(value, bytes, 0, bytes.length);
    }

    /**
     * Writes a {@code long} value into the given {@code byte} array in big-endian order, using the given offset and
     * length.
     * 
     * @param value the {@code long} value to write as an {@code byte} array
     * @param bytes the output {@code byte} array
     * @param offset offset within the array to start
     * @param length length of the bytes to write
     * 
     */
    public static void writeLong(long value, byte[] bytes, int offset, int length) {
        // Writes backwards from the last position, low byte first. If length is over 8, the
        // leading bytes are untouched. If it is under 8, the high bytes are dropped: 0x010203 with
        // length 2 writes {0x02, 0x03}.
        int last = offset + length - 1;

        for (int count = 0; count < 8 && count < length; count++)
            bytes[last--] = (byte) ((value >> (8 * count)) & 0xff);
    }

    /**
     * Returns a {@code byte} array of the given length holding the given {@code long} value in big-endian order.
     * 
     * @param value the {@code long} value to write as an {@code byte} array
     * @param length the length of the returned {@code byte} array
     * 
     * @return an {@code byte} array of the given length holding the given {@code long} value
     * 
     */
    public static byte[] toBytes(long value, int length) {
        // The new array starts zeroed, so for lengths over 8 the leading bytes stay 0.
        byte[] bytes = new byte[length];

        writeLong(value, bytes);

        return bytes;
    }

    /**
     * Returns the {@code long} value read from the given {@code byte} array in big-endian order, using the given offset
     * and length.
     * 
     * @param bytes the given {@code byte} array
     * @param offset offset within the array to start
     * @param length length of the bytes to read
     * 
     * @return the {@code long} value read from the given {@code byte} array
     * 
     */
    public static long readLong(byte[] bytes, int offset, int length) {
        // Reads at most the last 8 bytes of the range as an unsigned number, with no sign
        // extension: {0xff} with length 1 gives 255, not -1.
        long value = 0L;
        int last = offset + length - 1;

        for (int count = 0; count < 8 && count < length; count++)
            value |= ((long) (bytes[last--] & 0xff) << (8 * count));

        return value;
    }

    /**
     * Returns the unsigned {@code int} value read from the first four bytes of the given {@code byte} array in
     * big-endian order.
     * 
     * @param bytes the given {@code byte} array
     * 
     * @return the {@code long} value read from the given {@code byte} array
     * 
     */
    public static final long readUnsignedInt(byte[] bytes) {
        // Accumulated in a long so the value stays unsigned: four 0xff bytes give 4294967295,
        // where readInt gives -1.
        long value = 0L;
        value = (value | (bytes[0] & 0xff)) << 8;
        value = (value | (bytes[1] & 0xff)) << 8;
        value = (value | (bytes[2] & 0xff)) << 8;
        value = value | (bytes[3] & 0xff);
        return value;
    }

    /**
     * Returns an {@code int} array from the given string, splitted
     * within using the given separator.
     * 
     * @param string a string to be converted
     * @param paramSeperator the given separator
     * 
     * @return an {@code int} array from the given string
     * 
     */
    public static final int[] toIntArray(String string, String paramSeperator) {
        if (string == null)
            return null;

        return toIntArray(StringTool.createStringArray(string, paramSeperator));
    }

    /**
     * Returns an {@code int} array from the given string array.
     * 
     * @param string an array containing strings to convert
     * 
     * @return an {@code int} array from the given string array
     * 
     */
    public static final int[] toIntArray(String[] string) {
        if (string == null)
            return null;

        int[] ints = new int[string.length];

        // Each element is trimmed first. A non-numeric element throws NumberFormatException, and a
        // null element throws NullPointerException.
        for (int count = 0; count < ints.length; count++)
            ints[count] = Integer.parseInt(string[count].trim());

        return ints;
    }

    /**
     * Returns the parts as percent value with the given total value. If the total value is invalid, 0 will be returned.
     * 
     * @param currentValue part of the total value
     * @param totalValue total value for percent calculation
     * 
     * @return the value in percent values
     * 
     */
    public static final int percent(long currentValue, long totalValue) {
        // Integer division truncates: 1 of 3 gives 33. A zero or negative total gives 0.
        // currentValue must stay below Long.MAX_VALUE / 100 for the product to fit.
        return (int) (totalValue > 0 ? currentValue * 100 / totalValue : 0);
    }

    /**
     * Parses a number directly out of the given range of a {@code char} array.
     * 
     *  @param chars the {@code char} array with string content
     *  @param beginIndex the start index of the array
     *  @param endIndex the end index of the array
     *  
     *  @return the parsed number or -1 if any parsing error occurred
     *   
     */
    public static int parseDigits(char[] chars, int beginIndex, int endIndex) {
        // endIndex is exclusive. An empty range gives 0; any non-digit, including a sign, gives
        // -1. {'4', '2'} gives 42.
        int result = 0;

        for (int pos = beginIndex; pos < endIndex; pos++) {
            int digit = chars[pos] - '0';
            if (digit > 9 || digit < 0) {
                result = -1;
                break;
            } else {
                result *= 10;
                result += digit;
            }
        }

        return result;
    }

}
