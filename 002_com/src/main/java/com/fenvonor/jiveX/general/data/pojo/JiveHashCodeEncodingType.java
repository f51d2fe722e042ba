/*
 * Names three hash-code encodings, each paired with a display string; fromValue returns the
 * constant whose string matches exactly and case-sensitively, and throws IllegalArgumentException
 * for any other input, null included.
 */
package com.fenvonor.jiveX.general.data.pojo;

public enum JiveHashCodeEncodingType {

	/* base64, HexBin, Unknown */
	BASE64("Base64"),
	HEXBIN("HexBin"),
	UNKNOWN("Unknown");

	private final String value;

	JiveHashCodeEncodingType(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static JiveHashCodeEncodingType fromValue(final String v) {
		for (final JiveHashCodeEncodingType c : JiveHashCodeEncodingType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
