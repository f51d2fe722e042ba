/*
 * Holds one tag mapping rule: a source tag, a destination tag, a flag saying whether the source
 * tag is removed, a source type string and an optional value, with plain getters and setters and
 * case handling for the source type.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTag;

public class DicomTagMappingDefinitionItem {

	public static final String SOURCE_WORKLIST = "WORKLIST";
	public static final String SOURCE_OBJECT = "OBJECT";
	public static final String SOURCE_CREATE = "CREATE";

	/**
	 * Defaults to OBJECT; the four-argument constructor stores its argument as given, with no case
	 * change and no null replacement.
	 */
	private String sourceType = SOURCE_OBJECT;

	private DicomTag sourceTag;

	private DicomTag destinationTag;

	private boolean removeSourceTag;
	
	private String value;


	public DicomTagMappingDefinitionItem(DicomTag source, DicomTag destination) {
		sourceTag = source;
		destinationTag = destination;
		// The two-argument form keeps the default OBJECT source type and no value.
		removeSourceTag = false;
	}

	public DicomTagMappingDefinitionItem(DicomTag source, DicomTag destination,
			boolean move, String sourceType) {
		sourceTag = source;
		destinationTag = destination;
		removeSourceTag = move;
		this.sourceType = sourceType;

	}

	public DicomTag getSourceTag() {
		return sourceTag;
	}

	public void setSourceTag(DicomTag sourceTag) {
		this.sourceTag = sourceTag;
	}

	public DicomTag getDestinationTag() {
		return destinationTag;
	}

	public void setDestinationTag(DicomTag destinationTag) {
		this.destinationTag = destinationTag;
	}

	public boolean isRemoveSourceTag() {
		return removeSourceTag;
	}

	public void setRemoveSourceTag(boolean removeSourceTag) {
		this.removeSourceTag = removeSourceTag;
	}

	public String getSourceType() {
		return sourceType;
	}
	
	/**
	 * Null resets the type to OBJECT, and any other string is upper-cased without checking it
	 * against the three constants, so "worklist" becomes "WORKLIST".
	 */
	public void setSourceObject(String sourceType) {
		if (sourceType != null) {
			this.sourceType = sourceType.toUpperCase();
		} else this.sourceType = SOURCE_OBJECT;
	}
	
	/**
	 * Compares ignoring case, so a mixed-case type passed to the constructor still matches.
	 */
	public boolean isSourceTypeObject() {
		return sourceType.equalsIgnoreCase(SOURCE_OBJECT);
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "DicomTagMappingDefinitionItem [sourceType=" + sourceType
				+ ", sourceTag=" + sourceTag + ", destinationTag="
				+ destinationTag + ", removeSourceTag=" + removeSourceTag
				+ ", value=" + value + "]";
	}
}
