/*
 * Splits a multi-valued string at each backslash and drops one trailing NUL or space, from the
 * last value only.
 */
package com.fenvonor.dicomTk.util;

public final class ValueSplitter {

	private final static String[] EMPTY_VALUES = new String[] {};

	/**
	 * A null str throws NullPointerException from toCharArray.
	 */
	public final static String[] splitValues(String str) {
		return splitValues(str.toCharArray());

	}

	public final static String[] splitValues(char[] c) {
		if (c.length == 0)
			return EMPTY_VALUES;

		int matchCount = 0;

		final int l = c.length;
		for (int i = l - 1; i > -1; i--)
			if (c[i] == '\\')
				matchCount++;

		if (matchCount == 0) {
			String[] values;
			// Only one padding character is removed, so "AB " gives a single value "AB".
			if ((c[l - 1] == 0) || (c[l - 1] == ' '))
				values = new String[] { new String(c, 0, l - 1) };
			else
				values = new String[] { new String(c) };
			return values;
		}
		final String[] values = new String[matchCount + 1];
		int pos = 0;
		int matchPos = 0;

		for (int e = 0; e < l; e++)
			if (c[e] == '\\') {
				values[matchPos] = new String(c, pos, e - pos);
				matchPos++;
				pos = e + 1;
			}

		// After a trailing backslash pos equals l, so the input A followed by a backslash gives
		// "A" and an empty string.
		if ((c[l - 1] == 0) || (c[l - 1] == ' '))
			values[matchPos] = new String(c, pos, l - pos - 1);
		else
			values[matchPos] = new String(c, pos, l - pos);

		return values;
	}
}
