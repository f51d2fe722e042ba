/*
 * Maps each code kind to the exact string stored for it; fromValue reverses that mapping.
 */
package com.fenvonor.jiveX.general.data.pojo;

public enum JiveDocumentEntryCodeType {

	TYPE_CODE("typeCode"), 
	CLASS_CODE("classCode"), 
	EVENT_CODE("eventCode"), 
	HEALTH_CARE_FACILITY_TYPE("healthCareFacilityType"), 
	CONFIDENTIALITY("confidentiality"), 
	PRACTICE_SETTING_TYPE_CODE("practiceSettingCode"), 
	FORMAT_CODE("formatCode");

	private final String value;

	JiveDocumentEntryCodeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Lookup uses the stored string, not the constant name, and is case-sensitive. No match, or
	 * null, throws with the input as the message.
	 */
	public static JiveDocumentEntryCodeType fromValue(String v) {
		for (JiveDocumentEntryCodeType c : JiveDocumentEntryCodeType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
