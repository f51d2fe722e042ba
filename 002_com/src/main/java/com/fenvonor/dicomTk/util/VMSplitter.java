/*
 * Splits a multi-valued DICOM string at each backslash into an array, stripping one trailing NUL
 * or space from the last value only; empty input returns a shared empty array.
 */
package com.fenvonor.dicomTk.util;

/**
 * This is a fast class to split DICOM values at the \ according to the Value
 * Multiplicity (VM).
 * 
 * 
 */
public final class VMSplitter {

	private static final String[] nullStringArray = new String[0];

	public final static String[] parse(String value) {
		return parse(value.toCharArray());
	}

	public final static String[] parse(char[] value) {
		if (value.length == 0) {
			return nullStringArray;
		}
		final String[] parts;
		int found = 0;
		int length = value.length;
		for (int i = length - 1; i > -1; i--) {
			if (value[i] == '\\') {
				++found;
			}
		}
		if (found == 0) {
			if ((value[length - 1] == '\0') || (value[length - 1] == ' ')) {
				parts = new String[] { new String(value, 0, length - 1) };// RIP the 0 or space
			} else {
				parts = new String[] { new String(value) };
			}
			return parts;
		}
		parts = new String[found + 1];
		int startPos = 0;
		int counter = 0;
		for (int cursor = 0; cursor < length; cursor++) {
			if (value[cursor] == '\\') {
				parts[counter] = new String(value, startPos, cursor - startPos);
				counter++;
				startPos = cursor + 1;
			}
		}
		// Example: "A\B " has one backslash, giving "A" and "B"; empty values are kept, so "A\"
		// gives "A" and "".
		if((value[length-1]=='\0') || (value[length-1]==' ')) {
			--length;
		}
		parts[counter] = new String(value, startPos, length - startPos);
		return parts;
	}
}
