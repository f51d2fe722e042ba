package com.fenvonor.tools.number;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Converts byte counts to text and back. Units are binary: 1 KB = 1024 bytes, 1 MB = 1024 KB, and so
 * on. Text such as "512", "2g", "512m", "1024 KB" or "1.5 GB" is read case-insensitively.
 */
public final class ByteNumberConverter
{
	private static final String[] UNITS = { "Bytes", "KB", "MB", "GB", "TB", "PB" };
	private static final String[] SI_UNITS = { "Bytes", "kB", "MB", "GB", "TB", "PB" };

	/** The byte count of an instance. */
	private final long bytes;

	/**
	 * @param bytes the byte count that the instance methods convert
	 */
	public ByteNumberConverter(final long bytes)
	{
		this.bytes = bytes;
	}

	/**
	 * @return the byte count in whole megabytes (1 MB = 1024 * 1024 bytes), rounded down
	 */
	public long getMegaBytes()
	{
		return bytes / (1024L * 1024L);
	}

	/**
	 * Writes the byte count of this instance as text, see {@link #toString(long, boolean, boolean)}.
	 */
	public String toString(final boolean exact, final boolean si)
	{
		return toString(bytes, exact, si);
	}

	/**
	 * Reads a byte count, e.g. "2048", "2k", "2 KB", "1.5g", "-Xmx" style "512m".
	 *
	 * @param text the number with an optional unit (B, K/KB, M/MB, G/GB, T/TB, P/PB)
	 * @return the number of bytes
	 * @throws NumberFormatException if the text is no byte count
	 */
	public static long getBytes(final String text) throws NumberFormatException
	{
		if (text == null)
		{
			throw new NumberFormatException("null");
		}
		String value = text.trim().toUpperCase(Locale.ROOT);
		int end = value.length();
		while (end > 0 && Character.isLetter(value.charAt(end - 1)))
		{
			end--;
		}
		String unit = value.substring(end).trim();
		String number = value.substring(0, end).trim().replace(',', '.');
		if (number.length() == 0)
		{
			throw new NumberFormatException("No number in byte count: '" + text + "'");
		}
		int exponent;
		if (unit.length() == 0 || unit.equals("B") || unit.equals("BYTE") || unit.equals("BYTES"))
		{
			exponent = 0;
		}
		else
		{
			String prefix = unit.endsWith("B") ? unit.substring(0, unit.length() - 1) : unit;
			if (prefix.endsWith("I"))
			{
				// KiB, MiB, ...
				prefix = prefix.substring(0, prefix.length() - 1);
			}
			exponent = "KMGTP".indexOf(prefix) + 1;
			if (prefix.length() != 1 || exponent == 0)
			{
				throw new NumberFormatException("Unknown unit in byte count: '" + text + "'");
			}
		}
		long factor = 1L << (10 * exponent);
		if (number.indexOf('.') >= 0)
		{
			return Math.round(Double.parseDouble(number) * factor);
		}
		return Math.multiplyExact(Long.parseLong(number), factor);
	}

	/**
	 * Same as {@link #toString(long, boolean, boolean)} with binary units.
	 */
	public static String toString(final long bytes, final boolean exact)
	{
		return toString(bytes, exact, false);
	}

	/**
	 * Writes a byte count as text.
	 *
	 * @param bytes the number of bytes
	 * @param exact true: the largest unit that holds the value without a remainder, e.g. "3 MB" or
	 *            "1025 Bytes", so that {@link #getBytes(String)} reads back the same value; false: the
	 *            largest unit below the value with up to two decimals, e.g. "1.46 GB"
	 * @param si true: units of 1000 instead of 1024 (only for the rounded form)
	 * @return the text
	 */
	public static String toString(final long bytes, final boolean exact, final boolean si)
	{
		if (exact)
		{
			int unit = 0;
			long value = bytes;
			while (value != 0 && value % 1024 == 0 && unit < UNITS.length - 1)
			{
				value /= 1024;
				unit++;
			}
			return value + " " + UNITS[unit];
		}
		final String[] units = si ? SI_UNITS : UNITS;
		final double base = si ? 1000.0 : 1024.0;
		double value = bytes;
		int unit = 0;
		while (Math.abs(value) >= base && unit < units.length - 1)
		{
			value /= base;
			unit++;
		}
		DecimalFormat format = new DecimalFormat(unit == 0 ? "0" : "0.##", DecimalFormatSymbols.getInstance(Locale.US));
		return format.format(value) + " " + units[unit];
	}
}
