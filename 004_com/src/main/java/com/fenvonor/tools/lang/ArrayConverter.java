package com.fenvonor.tools.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions and tests on arrays: empty checks, boxing/unboxing, searching and hex dumps of byte
 * arrays.
 */
public final class ArrayConverter {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ArrayConverter() {
	}

	/**
	 * True for null or zero-length arrays.
	 */
	public static boolean isEmpty(Object[] array) {
		return (array == null) || (array.length == 0);
	}

	/**
	 * True for arrays with at least one element.
	 */
	public static boolean isNotEmpty(Object[] array) {
		return !isEmpty(array);
	}

	/**
	 * True if the array holds the value (null matches null elements). A null array holds nothing.
	 */
	public static boolean containsValue(Object[] array, Object value) {
		if (array == null) {
			return false;
		}
		for (Object o : array) {
			if ((o == null) ? (value == null) : o.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A modifiable list of the elements; a null array gives an empty list.
	 */
	public static <T> List<T> toList(T[] array) {
		List<T> list = new ArrayList<T>();
		if (array != null) {
			list.addAll(Arrays.asList(array));
		}
		return list;
	}

	/**
	 * Unboxes the values; null for a null array. A null element fails with NullPointerException.
	 */
	public static long[] toPrimitive(Long[] array) {
		if (array == null) {
			return null;
		}
		long[] result = new long[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i].longValue();
		}
		return result;
	}

	/**
	 * Unboxes the values; null for a null array. A null element fails with NullPointerException.
	 */
	public static double[] toDoubleArray(Double[] array) {
		if (array == null) {
			return null;
		}
		double[] result = new double[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i].doubleValue();
		}
		return result;
	}

	/**
	 * True if both arrays have the same length and content (or both are null).
	 */
	public static boolean arrayEquals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * True if the first characters of the text equal the given bytes (each byte taken as a char
	 * value 0..255).
	 */
	public static boolean startsWith(String text, byte[] prefix) {
		if ((text == null) || (prefix == null) || (text.length() < prefix.length)) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (text.charAt(i) != (char) (prefix[i] & 0xff)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Index of the first occurrence of value in data[from .. to-1], or -1.
	 */
	public static int indexOf(byte[] data, int from, int to, byte value) {
		int end = Math.min(to, data.length);
		for (int i = Math.max(from, 0); i < end; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The bytes data[offset .. offset+length-1] as hex pairs separated by blanks, e.g. "0A FF 10".
	 */
	public static StringBuffer convert(byte[] data, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 3);
		int end = Math.min(offset + length, data.length);
		for (int i = offset; i < end; i++) {
			if (i > offset) {
				sb.append(' ');
			}
			appendHex(sb, data[i]);
		}
		return sb;
	}

	/**
	 * Like convert, with a line break after every perLine bytes.
	 */
	public static StringBuffer formatBytes(byte[] data, int offset, int length, int perLine) {
		StringBuffer sb = new StringBuffer(length * 3);
		int end = Math.min(offset + length, data.length);
		for (int i = offset; i < end; i++) {
			int n = i - offset;
			if (n > 0) {
				sb.append(((perLine > 0) && (n % perLine == 0)) ? '\n' : ' ');
			}
			appendHex(sb, data[i]);
		}
		return sb;
	}

	/**
	 * A hex dump: each line starts with the offset, then dimension bytes in hex, then the same
	 * bytes as characters (non-printable ones as '.').
	 */
	public static StringBuffer toDisplayString(byte[] data, int offset, int length, int dimension) {
		StringBuffer sb = new StringBuffer();
		if (dimension <= 0) {
			dimension = 16;
		}
		int end = Math.min(offset + length, data.length);
		for (int line = offset; line < end; line += dimension) {
			String pos = Integer.toHexString(line);
			for (int i = pos.length(); i < 8; i++) {
				sb.append('0');
			}
			sb.append(pos).append(": ");
			StringBuffer chars = new StringBuffer(dimension);
			for (int i = line; i < line + dimension; i++) {
				if (i < end) {
					appendHex(sb, data[i]);
					sb.append(' ');
					int c = data[i] & 0xff;
					chars.append(((c >= 0x20) && (c < 0x7f)) ? (char) c : '.');
				}
				else {
					sb.append("   ");
				}
			}
			sb.append(' ').append(chars).append('\n');
		}
		return sb;
	}

	/**
	 * The first count bytes from offset as hex pairs (fewer if the array is shorter).
	 */
	public static String dumpPrefix(byte[] data, int offset, int count) {
		return convert(data, offset, Math.min(count, data.length - offset)).toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
	}
}
