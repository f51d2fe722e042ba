package com.fenvonor.tools.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for checking, searching, joining and printing arrays.
 */
public final class ArrayChecker {

	private ArrayChecker() {
	}

	/**
	 * @return true if the array is null or has no elements
	 */
	public static boolean isNullOrEmpty(final Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * @return true if the array is not null and has at least one element
	 */
	public static boolean isNotEmpty(final Object[] array) {
		return !isNullOrEmpty(array);
	}

	/**
	 * @return true if one element of the array equals the given element (null matches null)
	 */
	public static boolean contains(final Object[] array, final Object element) {
		if (array == null) {
			return false;
		}
		for (Object o : array) {
			if (o == null ? element == null : o.equals(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the array begins with all bytes of the prefix
	 */
	public static boolean startsWith(final byte[] array, final byte[] prefix) {
		if (array == null || prefix == null || array.length < prefix.length) {
			return false;
		}
		return regionMatches(array, 0, prefix, 0, prefix.length);
	}

	/**
	 * @return true if the first characters of the string are the bytes of the prefix (each byte
	 *         read as an unsigned character code)
	 */
	public static boolean startsWith(final String s, final byte[] prefix) {
		if (s == null || prefix == null || s.length() < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (s.charAt(i) != (char) (prefix[i] & 0xff)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches the value between fromIndex (inclusive) and toIndex (exclusive).
	 * 
	 * @return the index of the first occurrence, or -1
	 */
	public static int indexOf(final byte[] array, final int fromIndex, final int toIndex, final byte value) {
		if (array == null) {
			return -1;
		}
		int end = Math.min(toIndex, array.length);
		for (int i = Math.max(fromIndex, 0); i < end; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return true if length bytes of a from aOffset equal those of b from bOffset; false if
	 *         either region passes the end of its array
	 */
	public static boolean regionMatches(final byte[] a, final int aOffset, final byte[] b, final int bOffset,
			final int length) {
		if (a == null || b == null || aOffset < 0 || bOffset < 0 || aOffset + length > a.length
				|| bOffset + length > b.length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if both arrays hold the same bytes
	 */
	public static boolean matches(final byte[] array, final byte[] pattern) {
		return Arrays.equals(array, pattern);
	}

	/**
	 * @return a copy of the bytes from (inclusive) to (exclusive)
	 */
	public static byte[] copyRange(final byte[] array, final int from, final int to) {
		return Arrays.copyOfRange(array, from, to);
	}

	/**
	 * @return a new array with the elements of a followed by those of b; a null array counts as
	 *         empty, and null is returned only if both are null
	 */
	public static int[] concat(final int[] a, final int[] b) {
		if (a == null) {
			return b == null ? null : b.clone();
		}
		if (b == null) {
			return a.clone();
		}
		int[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * @return the values as primitive array (null elements give 0)
	 */
	public static double[] toDoubleArray(final Double[] values) {
		if (values == null) {
			return null;
		}
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i] == null ? 0d : values[i].doubleValue();
		}
		return result;
	}

	/**
	 * @return the values as primitive array (null elements give 0)
	 */
	public static long[] toPrimitiveArray(final Long[] values) {
		if (values == null) {
			return null;
		}
		long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i] == null ? 0L : values[i].longValue();
		}
		return result;
	}

	/**
	 * @return a modifiable list with the elements of the array; empty for a null array
	 */
	public static <T> List<T> checkedList(final T[] array) {
		if (array == null) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Splits the values into runs of consecutive ascending numbers, in the given order. {1, 2, 3,
	 * 7, 9, 10} gives {1, 3}, {7, 7}, {9, 10}.
	 * 
	 * @return the runs as {first, last}, both inclusive
	 */
	public static List<int[]> toRanges(final int[] values) {
		List<int[]> ranges = new ArrayList<int[]>();
		if (values == null || values.length == 0) {
			return ranges;
		}
		int start = values[0];
		int end = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] == end + 1) {
				end = values[i];
			} else {
				ranges.add(new int[] { start, end });
				start = values[i];
				end = values[i];
			}
		}
		ranges.add(new int[] { start, end });
		return ranges;
	}

	/**
	 * Writes the bytes as two upper-case hex digits each, without separator. The range is cut at
	 * the end of the array.
	 */
	public static String toHexString(final byte[] array, final int offset, final int length) {
		StringBuilder sb = new StringBuilder();
		if (array == null) {
			return sb.toString();
		}
		int end = Math.min(array.length, offset + length);
		for (int i = offset; i < end; i++) {
			sb.append(hex(array[i]));
		}
		return sb.toString();
	}

	/**
	 * Writes the bytes as two upper-case hex digits each, separated by a space. The range is cut
	 * at the end of the array.
	 */
	public static StringBuffer format(final byte[] array, final int offset, final int length) {
		StringBuffer sb = new StringBuffer();
		if (array == null) {
			return sb;
		}
		int end = Math.min(array.length, offset + length);
		for (int i = offset; i < end; i++) {
			if (i > offset) {
				sb.append(' ');
			}
			sb.append(hex(array[i]));
		}
		return sb;
	}

	/**
	 * Like {@link #format(byte[], int, int)}, with a line break after each width bytes.
	 */
	public static StringBuffer formatArray(final byte[] array, final int offset, final int length, final int width) {
		StringBuffer sb = new StringBuffer();
		if (array == null) {
			return sb;
		}
		int end = Math.min(array.length, offset + length);
		for (int i = offset; i < end; i += width) {
			if (i > offset) {
				sb.append('\n');
			}
			sb.append(format(array, i, Math.min(width, end - i)));
		}
		return sb;
	}

	/**
	 * Writes one line per width bytes: the offset as 8 hex digits, the bytes in hex and the
	 * printable ASCII characters (others as '.').
	 */
	public static StringBuffer hexDump(final byte[] array, final int offset, final int length, final int width) {
		StringBuffer sb = new StringBuffer();
		if (array == null) {
			return sb;
		}
		int end = Math.min(array.length, offset + length);
		for (int line = offset; line < end; line += width) {
			String address = Integer.toHexString(line).toUpperCase();
			for (int p = address.length(); p < 8; p++) {
				sb.append('0');
			}
			sb.append(address).append(": ");
			for (int i = line; i < line + width; i++) {
				if (i < end) {
					sb.append(hex(array[i]));
					sb.append(' ');
				} else {
					sb.append("   ");
				}
			}
			sb.append(' ');
			for (int i = line; i < Math.min(line + width, end); i++) {
				char c = (char) (array[i] & 0xff);
				sb.append(c >= 0x20 && c < 0x7f ? c : '.');
			}
			sb.append('\n');
		}
		return sb;
	}

	private static String hex(final byte b) {
		String digits = "0123456789ABCDEF";
		return "" + digits.charAt((b >> 4) & 0x0f) + digits.charAt(b & 0x0f);
	}
}
