/*
 * Splits characters at each backslash into count+1 strings, dropping one trailing NUL or space
 * from the last piece only; empty input returns a shared empty array.
 */
package com.fenvonor.dicomTk.util;

public final class MultiValueSplitter {

	private static final String[] emptyArray = new String[0];

	public static final String[] splitMultiValue(final String string) {
		return splitMultiValue(string.toCharArray());
	}

	public static final String[] splitMultiValue(final char[] string) {
		if (string.length == 0) {
			return emptyArray;
		}
		int count = 0;
		int i;
		int len = string.length;

		// Counting backslashes first sizes the array exactly, e.g. "AB\CD " gives {"AB", "CD"}.
		for (i = len - 1; i > -1; i--) {
			if (string[i] == '\\') {
				count++;
			}
		}
		int a;
		if (count == 0) {
			return new String[] {
					((string[len - 1] == '\0' || string[len - 1] == ' ')) ? new String(string, 0, len - 1)
							: new String(string) };
		}

		final String[] back = new String[count + 1];
		count = 0;
		a = 0;
		for (i = 0; i < len; i++) {
			if (string[i] == '\\') {
				back[count] = new String(string, a, i - a);
				count++;
				a = (i + 1);
			}

		}

		// At most one padding character is removed.
		if ((string[len - 1] == '\0' || string[len - 1] == ' ')) {
			len--;
		}
		back[count] = new String(string, a, len - a);

		return back;
	}

}
