/*
 * Maps code values to description strings and formats both for display with configurable header
 * labels.
 */
package com.fenvonor.dicomTk.data;

import java.util.Hashtable;

public abstract class CodedValueMap {
	protected final Hashtable<Object, String> values = new Hashtable<Object, String>();
	protected String descriptionHeader = "Description";
	protected String valueHeader = "Value";
	
	public String getCodeValue(Object codeValue) {
		// Returns null early because Hashtable.get throws on a null key.
		if (codeValue == null)
			return null;
		return values.get(codeValue);
	}
	
	/**
	 * Substitutes UNKNOWN for both null and unmapped codes.
	 */
	public String getCodeValueDescription(Object codeValue) {
		String value = getCodeValue(codeValue);
		return value == null ? "UNKNOWN" : value;
	}

	public String getDescriptionHeader() {
		return descriptionHeader;
	}

	public void setDescriptionHeader(String _descriptionHeader) {
		this.descriptionHeader = _descriptionHeader;
	}

	public String getValueHeader() {
		return valueHeader;
	}

	public void setValueHeader(String _valueHeader) {
		this.valueHeader = _valueHeader;
	}

	/**
	 * Example: an unmapped code X with default headers gives "[Value: X] [Description: UNKNOWN]".
	 */
	public String getDescription(Object codeValue) {
		return "[" + valueHeader
				+ ": " + codeValue + "]"
				+ " [" + descriptionHeader
				+ ": " + getCodeValueDescription(codeValue) + "]";
	}

}
