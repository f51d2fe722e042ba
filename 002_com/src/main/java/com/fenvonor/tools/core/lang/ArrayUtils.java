package com.fenvonor.tools.core.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for arrays: tests, searches, concatenation, conversion and hex output.
 */
public final class ArrayUtils
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ArrayUtils()
	{
		throw new AssertionError("No " + ArrayUtils.class + " instances allowed");
	}

	// ---------------------------------------------------------------- null / empty

	public static boolean isNullOrEmpty(final Object[] array)
	{
		return array == null || array.length == 0;
	}

	public static boolean isNullOrEmpty(final long[] array)
	{
		return array == null || array.length == 0;
	}

	public static boolean isNullOrEmpty(final int[] array)
	{
		return array == null || array.length == 0;
	}

	public static boolean isNullOrEmpty(final byte[] array)
	{
		return array == null || array.length == 0;
	}

	public static boolean isNotNullOrEmpty(final Object[] array)
	{
		return !isNullOrEmpty(array);
	}

	// ---------------------------------------------------------------- contains

	/**
	 * @return true if the array holds an element equal to value (null matches null)
	 */
	public static <T> boolean contains(final T[] array, final T value)
	{
		if (array == null)
		{
			return false;
		}
		for (T element : array)
		{
			if (element == null ? value == null : element.equals(value))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isIntegerInArray(final int[] array, final int value)
	{
		if (array == null)
		{
			return false;
		}
		for (int element : array)
		{
			if (element == value)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isStringInArray(final String[] array, final String value)
	{
		return contains(array, value);
	}

	// ---------------------------------------------------------------- compare / search

	/**
	 * @return true if both are null or have the same length and equal elements
	 */
	public static boolean arraysAreEqual(final Object[] a, final Object[] b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null || b == null || a.length != b.length)
		{
			return false;
		}
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] == null ? b[i] != null : !a[i].equals(b[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if both are null or have the same length and bytes
	 */
	public static boolean arraysAreEqual(final byte[] a, final byte[] b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null || b == null || a.length != b.length)
		{
			return false;
		}
		return arraysAreEqual(a, 0, b, 0, a.length);
	}

	/**
	 * @return true if length bytes of a from aOffset equal those of b from bOffset; false if either
	 *         range leaves its array
	 */
	public static boolean arraysAreEqual(final byte[] a, final int aOffset, final byte[] b, final int bOffset, final int length)
	{
		if (a == null || b == null || aOffset < 0 || bOffset < 0 || aOffset + length > a.length || bOffset + length > b.length)
		{
			return false;
		}
		for (int i = 0; i < length; i++)
		{
			if (a[aOffset + i] != b[bOffset + i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if array begins with the bytes of prefix
	 */
	public static boolean startsWith(final byte[] array, final byte[] prefix)
	{
		if (array == null || prefix == null || prefix.length > array.length)
		{
			return false;
		}
		return arraysAreEqual(array, 0, prefix, 0, prefix.length);
	}

	/**
	 * @return true if the first characters of text are the bytes of prefix (each byte read as an unsigned character code)
	 */
	public static boolean startsWith(final String text, final byte[] prefix)
	{
		if (text == null || prefix == null || prefix.length > text.length())
		{
			return false;
		}
		for (int i = 0; i < prefix.length; i++)
		{
			if (text.charAt(i) != (char) (prefix[i] & 0xff))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches value in array from index from up to index to (both inclusive; to is cut to the array's end).
	 *
	 * @return the first index of value, -1 if not found
	 */
	public static int searchForByte(final byte[] array, final int from, final int to, final byte value)
	{
		int last = Math.min(to, array.length - 1);
		for (int i = Math.max(from, 0); i <= last; i++)
		{
			if (array[i] == value)
			{
				return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------- build / convert

	/**
	 * @return a new array with the elements of a followed by those of b (a null array counts as empty)
	 */
	public static int[] addAll(final int[] a, final int[] b)
	{
		if (a == null)
		{
			return b == null ? null : b.clone();
		}
		if (b == null)
		{
			return a.clone();
		}
		int[] result = new int[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * @return a new modifiable list with the elements of the array (empty for null)
	 */
	@SafeVarargs
	public static <T> List<T> asList(final T... array)
	{
		List<T> list = new ArrayList<T>(array == null ? 0 : array.length);
		if (array != null)
		{
			for (T element : array)
			{
				list.add(element);
			}
		}
		return list;
	}

	/**
	 * @return a copy of the bytes from index from (inclusive) to index to (exclusive)
	 */
	public static byte[] copyOfRange(final byte[] array, final int from, final int to)
	{
		return java.util.Arrays.copyOfRange(array, from, to);
	}

	/**
	 * @return the values as primitives, null for null; a null element gives 0
	 */
	public static long[] convertLong(final Long[] array)
	{
		if (array == null)
		{
			return null;
		}
		long[] result = new long[array.length];
		for (int i = 0; i < array.length; i++)
		{
			result[i] = array[i] == null ? 0L : array[i].longValue();
		}
		return result;
	}

	/**
	 * @return the values as primitives, null for null; a null element gives 0
	 */
	public static double[] toPrimitive(final Double[] array)
	{
		if (array == null)
		{
			return null;
		}
		double[] result = new double[array.length];
		for (int i = 0; i < array.length; i++)
		{
			result[i] = array[i] == null ? 0.0 : array[i].doubleValue();
		}
		return result;
	}

	/**
	 * Splits values into runs of consecutive numbers, e.g. {1,2,3,7,8,10} into [1,3],[7,8],[10,10],
	 * in the order of the array.
	 *
	 * @return the runs, each as {first, last}
	 */
	public static List<int[]> getIntervals(final int[] values)
	{
		List<int[]> intervals = new ArrayList<int[]>();
		if (values == null || values.length == 0)
		{
			return intervals;
		}
		int start = values[0];
		int end = values[0];
		for (int i = 1; i < values.length; i++)
		{
			if (values[i] == end + 1)
			{
				end = values[i];
			}
			else
			{
				intervals.add(new int[] { start, end });
				start = end = values[i];
			}
		}
		intervals.add(new int[] { start, end });
		return intervals;
	}

	// ---------------------------------------------------------------- hex output

	/**
	 * @return the bytes as hex pairs separated by blanks, e.g. "0A FF 10"
	 */
	public static StringBuffer getHexString(final byte[] array, final int offset, final int length)
	{
		return getHexString(array, offset, length, 0);
	}

	/**
	 * @param lineBreak bytes per line; 0 or less: all on one line
	 * @return the bytes as hex pairs separated by blanks, with a line break after every lineBreak bytes
	 */
	public static StringBuffer getHexString(final byte[] array, final int offset, final int length, final int lineBreak)
	{
		StringBuffer sb = new StringBuffer();
		int end = Math.min(array.length, offset + length);
		for (int i = offset, n = 0; i < end; i++, n++)
		{
			if (n > 0)
			{
				sb.append((lineBreak > 0 && n % lineBreak == 0) ? '\n' : ' ');
			}
			appendHex(sb, array[i]);
		}
		return sb;
	}

	/**
	 * @return a hex dump: per line the offset, bytesPerLine hex pairs and the printable characters
	 */
	public static StringBuffer getHexDumpString(final byte[] array, final int offset, final int length, final int bytesPerLine)
	{
		StringBuffer sb = new StringBuffer();
		if (array == null)
		{
			return sb;
		}
		int perLine = bytesPerLine > 0 ? bytesPerLine : 16;
		int end = Math.min(array.length, offset + length);
		for (int line = offset; line < end; line += perLine)
		{
			if (line > offset)
			{
				sb.append('\n');
			}
			String address = Integer.toHexString(line - offset).toUpperCase();
			for (int i = address.length(); i < 8; i++)
			{
				sb.append('0');
			}
			sb.append(address).append(": ");
			StringBuffer text = new StringBuffer();
			for (int i = line; i < line + perLine; i++)
			{
				if (i < end)
				{
					appendHex(sb, array[i]);
					sb.append(' ');
					char c = (char) (array[i] & 0xff);
					text.append(c >= 0x20 && c < 0x7f ? c : '.');
				}
				else
				{
					sb.append("   ");
				}
			}
			sb.append(' ').append(text);
		}
		return sb;
	}

	private static void appendHex(final StringBuffer sb, final byte b)
	{
		sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
	}
}
