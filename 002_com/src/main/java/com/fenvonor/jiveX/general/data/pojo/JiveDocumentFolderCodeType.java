/*
 * Maps the single folder code type to its stored text "codeList".
 */
package com.fenvonor.jiveX.general.data.pojo;

public enum JiveDocumentFolderCodeType {

	CODE_LIST("codeList");

	private final String value;

	JiveDocumentFolderCodeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * An exact, case-sensitive match on the stored text. Any other input, including null, throws
	 * IllegalArgumentException.
	 */
	public static JiveDocumentFolderCodeType fromValue(String v) {

		for (JiveDocumentFolderCodeType c : JiveDocumentFolderCodeType.values()) {

			if (c.value.equals(v)) {
				return c;
			}
		}

		throw new IllegalArgumentException(v);
	}
}
