package com.fenvonor.tools.lang;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Tools for number formatting/parsing.
 *
 */
public class Numbers {

   /**
    * All digits as string.
    */
   private final static String DIGITS = "0123456789";

   /**
    * Is the string a valid integer-number?
    * @param value The string to check
    * @return True if string valid number otherwise false
    */
   public static final boolean isInteger(String value) {

      if (value != null) {
            try {
                // Integer.parseInt accepts a leading + or - sign. It rejects whitespace and
                // anything outside the int range, such as "2147483648".
                Integer.parseInt(value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

   /**
    * Is the string valid integer-number fitting into a certain value range
    * @param value The string to check
    * @param min   Smallest number allowed
    * @param max   Largest number allowed
    * @return True if number ok and is in the given range.
    */
   public static final boolean isIntegerInRange(String value, int min, int max) {

      if (value != null) {
         int v = 0;
         try {
            v = Integer.parseInt(value);
         } catch (Exception e) {
            return false;
         }

         // Both bounds are inclusive. If min > max, the result is always false.
         return  (v >= min) && (v <= max);
      }
      return false;
   }

   /**
    * Is the string valid double-number?
    * @param value The string to check
    * @return True if string valid number otherwise false
    */
   public static final boolean isDouble(String value) {

      if (value != null) {
         try {
            // Double.parseDouble ignores surrounding whitespace and accepts "NaN", "Infinity" and
            // a trailing d or f, so " 1e3 " returns true.
            Double.parseDouble(value);
            return true;
         } catch (Exception e) {
            return false;
         }
      }
      return false;
   }

   /**
    * Is the string valid float-number?
    * @param value The string to check
    * @return True if string valid number otherwise false
    */
   public static final boolean isFloat(String value) {

      if (value != null) {
         try {
            Float.parseFloat(value);
            return true;
         } catch (Exception e) {
            return false;
         }
      }
      return false;
   }

   /**
    * Check if string contains only digits (faster than trying to parse).<br>
    * Empty string returns FALSE!
    * @param value The string to check
    * @return True if contains only digits otherwise false
    */
   public static final boolean isDigits(String value) {

      if (value == null || value.length() == 0) {
         return false;
      }
      if (value.length() == 1) {
         // For a single character, indexOf on the digit string is the digit test. Only ASCII 0-9
         // count. There is no length limit, so "99999999999" is true even though it overflows int.
         return DIGITS.indexOf(value) >= 0;
      }
      // else
      char[] v = value.toCharArray();
      for (int i = 0; i < v.length; i++) {
         if (v[i] < '0' || v[i] > '9') {
            return false;
         }
      }
      return true;
   }

   /**
    * Format number, insert thousands separator.
    * @param value Number (long) to be formatted.
    * @return Formatted number (string)
    */
   public static final String formatNumber(long value) {

      // For example, 1234567 becomes "1,234,567" in an English locale and "1.234.567" in a German
      // one.
      NumberFormat formatter = NumberFormat.getInstance();  // might depend on current locale!
      return formatter.format(value);
   }

   /**
    * Format number using a pattern<br>
    * See for pattern: {@link DecimalFormat}<br>
    * Example: "###,###.#" or "###.###" or "###,##0.00" or "00 000.00##"
    * @param value Number (long) to be formatted.
    * @param pattern The format i.e. "###,###.#"
    * @return Formatted number (string)
    */
   public static final String formatWithPattern(long value, String pattern) {

      // A malformed pattern throws IllegalArgumentException. A fresh formatter per call means no
      // DecimalFormat instance is shared.
      DecimalFormat formatter = new DecimalFormat(pattern);
      return formatter.format(value);
   }
   
   /**
    * Format number of bytes.
    * @param value bytes to be formatted.
    * @return Formatted number (string)
    */
   public static final String formatBytes(long value) {

      return formatNumber(value) + " Bytes";
   }
  
   /**
    * Format duration in ms to seconds, followed by " s".
    * @param value Duration in ms to be formatted.
    * @return Formatted duration in seconds (string)
    */
   public static final String formatSeconds(long value) {

      NumberFormat formatter = NumberFormat.getInstance();  // might depend on current locale!
      // The default format keeps at most 3 fraction digits, so 1500 gives "1.5 s" and 1 gives
      // "0.001 s" in an English locale.
      return formatter.format((double)value/1000.0) + " s";
   }
   
   /**
    * Parse an integer value from a string.
    * @param s      to parse
    * @param defVal When parsing fails return this default value.
    * @return Parsed value or default (in case of failure)
    */
   public static final int parseInt(String s, int defVal) {

      if (s != null) {
         try {
            return Integer.parseInt(s);
         } catch (Exception e) {
            // ignore
         }
      }
      return defVal;
   }
   
   /**
    * Parse an integer value from a string just considering the digits. All other characters
    * are skipped.
    * @param s      to parse
    * @param defVal When parsing fails return this default value.
    * @return Parsed value or default (in case of failure)
    */
   public static final int parseDigits(String s, int defVal) {

      if (s != null) {
         // Character.isDigit drops every non-digit, including the sign, so "a1-b2" gives 12 and
         // "-5" gives 5. A digit run too large for int returns defVal.
         String v = s.chars()
                     .filter(Character::isDigit)
                     .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                     .toString();
         if (v.length() > 0) {
            return parseInt(v, defVal);
         }
      }
      return defVal;
   }

   /**
    * Parse a double value from a string.
    * @param s     the value
    * @param defVal when parsing fails return this value
    * @return Parsed value or default (in case of failure)
    */
   public static double parseDouble(String s, double defVal) {

      if (s != null) {
         try {
            return Double.parseDouble(s);
         } catch (Exception e) {
            // ignore
         }
      }
      return defVal;
   }
   /**
    * Cut a number to a count of digits after decimal point.
    * @param n The double number to cut
    * @param pos Keep this many digits after the decimal point f.i. round(1.2345, 2) -> 1.23
    * @return Cut number
    */
   public static double round(double n, int pos) {

      // The value is truncated toward zero, not rounded: round(1.239, 2) gives 1.23 and
      // round(-1.239, 2) gives -1.23.
      long b = (long)Math.pow(10, pos);
      long h = (long)(n * b);
      return  (double)h / (double)b;
   }
   public static int readInt(byte bytes[], int offset) {
      // The bytes are read big-endian from offset to offset+3, so {0, 0, 1, 2} gives 258.
      return ((bytes[offset] & 0xFF) << 24) |
            ((bytes[offset+1] & 0xFF) << 16) |
            ((bytes[offset+2] & 0xFF) << 8) |
            (bytes[offset+3] & 0xFF);
   }
   public static byte[] intToBytes(int value) {
      byte bytes[] = new byte[4];
      // This is the inverse of readInt, most significant byte first: 258 gives {0, 0, 1, 2}.
      bytes[0] = (byte) ((value >> 24) & 0xFF);
      bytes[1] = (byte) ((value >> 16) & 0xFF);
      bytes[2] = (byte) ((value >> 8) & 0xFF);
      bytes[3] = (byte)  (value & 0xFF);
      return bytes;
   }
   public static long readLong(byte bytes[], int offset) {
      // Each byte is widened to long before shifting, because an int shift by 56 would be taken
      // modulo 32.
      return (((long)(bytes[offset + 0] & 0xFF)) << 56) |
            (((long)(bytes[offset + 1] & 0xFF)) << 48) |
            (((long)(bytes[offset + 2] & 0xFF)) << 40) |
            (((long)(bytes[offset + 3] & 0xFF)) << 32) |
            (((long)(bytes[offset + 4] & 0xFF)) << 24) |
            (((long)(bytes[offset + 5] & 0xFF)) << 16) |
            (((long)(bytes[offset + 6] & 0xFF)) << 8) |
            (((long)(bytes[offset + 7] & 0xFF)));
   }
   public static byte[] longToBytes(long value) {
      byte bytes[] = new byte[8];
      // The top byte needs no mask because the byte cast keeps only the low 8 bits.
      bytes[0] = (byte)(value >> 56);
      bytes[1] = (byte)((value >> 48) & 0xFF);
      bytes[2] = (byte)((value >> 40) & 0xFF);
      bytes[3] = (byte)((value >> 32) & 0xFF);
      bytes[4] = (byte)((value >> 24) & 0xFF);
      bytes[5] = (byte)((value >> 16) & 0xFF);
      bytes[6] = (byte)((value >> 8)  & 0xFF);
      bytes[7] = (byte)(value & 0xFF);
      return bytes;
   }
   /**
    * Write the given long value into the whole byte array, filling it from the end
    * with at most the lowest 8 bytes of the value.
    * @param value The value to write
    * @param bytes Target array
    */
   public static void writeLong(long value, byte[] bytes) {
      writeLong(value, bytes, 0, bytes.length);
   }
   public static void writeLong(long value, byte[] bytes, int offset, int length) {
      // The value is written backwards from the end of the range, lowest byte last, and at most 8
      // bytes are written. For 0x010203 and length 2 the range gets {0x02, 0x03}. If length is
      // over 8, the leading bytes are left untouched.
      for (int i=0, j=offset+length-1; i<8 && i<length; i++, j--) {
         bytes[j] = (byte)(0xFF & (value >> (8*i)));
      }
   }
   /**
    * Given a long value, create a byte array with a given array length and fill up the array from the end.
    * Use the last N bytes of the number.
    * @param value The value to write
    * @param splitlen Length of the created array
    * @return The filled byte array
    */
   public static byte[] longToBytes(long value, int splitlen) {
      // The new array starts zero-filled, so for splitlen over 8 the leading bytes stay 0, even
      // for negative values.
      byte bytes[] = new byte[splitlen];
      writeLong(value, bytes);
      return bytes;
   }
   public static long readLong(byte[] bytes, int offset, int length) {
      long value = 0;
      for (int i=0, j=offset+length-1; i<8 && i<length; i++, j--) {
         // This is the inverse of writeLong. Ranges shorter than 8 bytes are zero-extended, not
         // sign-extended, so {0xFF} gives 255.
         value |= (long)(bytes[j] & 0xFF) << 8*i;
      }
      return value;
   }
   public static final long readUnsignedInt(byte[] b) {
      long a = 0;

      // The first four bytes are read as unsigned big-endian: four 0xFF bytes give 4294967295,
      // where readInt gives -1.
      a |= (b[0] & 0xFF);
      a <<= 8;
      a |= (b[1] & 0xFF);
      a <<= 8;
      a |= (b[2] & 0xFF);
      a <<= 8;
      a |= (b[3] & 0xFF);

      return a;
   }

   public static final int[] splitToInts(String s, String delims) {

      return s == null ? null : toInts(StringTool.createStringArray(s,delims));
   }
   public static final int[] toInts(String[] s) {

      if (s == null) {
         return null;
      } else {
         int[] v = new int[s.length];
         for (int i = 0; i < v.length; i++) {
            // Each token is trimmed first. A non-numeric token throws NumberFormatException.
            v[i] = Integer.parseInt(s[i].trim());
         }
         return v;
      }
   }
   public static final int percent(long part, long total) {
      // A total of zero or less gives 0. Integer division truncates, so 1 of 3 gives 33.
      return total > 0 ? (int)(part * 100 / total) : 0;
   }

   /**
    * Parse an int from given char array from particular index before terminator.
    * @param b   The characters
    * @param a   Index of the first digit
    * @param end Index after the last digit
    * @return Parsed value or -1 when a non-digit is found
    */
   public static int parseDigitChars(char[] b, int a, int end) {
      int value = 0;
      char cr;
      for (int i = a; i < end; i++) {
         // The char cast makes any character below '0' wrap to a large value, so the <= 9 test
         // rejects it. An empty range gives 0.
         cr = (char)(b[i]-'0');
         if (cr>=0 && cr<=9) {
            value = value*10 + cr;
         } else {
            return -1;
         }
      }
      return value;
   }
}
