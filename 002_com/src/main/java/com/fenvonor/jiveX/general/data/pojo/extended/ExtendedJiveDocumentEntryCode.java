package com.fenvonor.jiveX.general.data.pojo.extended;

import com.fenvonor.jiveX.general.data.pojo.JiveDocumentEntryCode;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentEntryCodeType;
import com.fenvonor.jiveX.general.data.svs.model.CE;

/**
 * Display name, language and code type are stored as base-class values under the keys used below.
 * Classification, concept mapping ID, dynamic column name and the value set ID and version are
 * plain fields.
 */
public class ExtendedJiveDocumentEntryCode extends JiveDocumentEntryCode {

	public static final long serialVersionUID = -46131268468L;

	private String classification;

	/** property for additional mapping */
	private long conceptMappingID;

	/**
	 * Name of the dynamic column
	 */
	private String dynamicColumnName;

	/** Value set ID of the code */
	private String valueSetID;

	/** Value set version of the code */
	private String valueSetVersion;

	public ExtendedJiveDocumentEntryCode() {
	}

	/**
	 * Only base-class values are copied. The plain fields start as null, or 0 for the concept
	 * mapping ID.
	 */
	public ExtendedJiveDocumentEntryCode(JiveDocumentEntryCode o) {
		super(o);
	}

	/**
	 * Sets the display name of the code
	 */
	public void setDisplayName(String displayName) {
		setValue("vslValue", displayName);
	}

	/**
	 * Gets the display name of the code
	 */
	public String getDisplayName() {
		return getStringValue("vslValue");
	}

	/**
	 * Sets the language of the code
	 */
	public void setLanguage(String language) {
		setValue("vslLanguage", language);
	}

	/**
	 * Gets the language of the code
	 */
	public String getLanguage() {
		return getStringValue("vslLanguage");
	}

	/**
	 * Gets the code type as enum
	 */
	public JiveDocumentEntryCodeType getCodeTypeAsEnum() {
		String type = getStringValue("codeType");
		return JiveDocumentEntryCodeType.fromValue(type);
	}

	/**
	 * Sets the code type from enum, null clears it
	 */
	public void setCodeTypeFromEnum(JiveDocumentEntryCodeType codeType) {
		// Stores the enum's value string. A null enum stores null, which clears the code type.
		if (codeType != null) {
			setValue("codeType", codeType.value());
		} else {
			setValue("codeType", null);
		}
	}

	/**
	 * Get concept data as CE
	 * 
	 * @return CE data set
	 */
	public CE getConceptData() {
		// Builds a new CE on each call, so changing the result does not change this code.
		CE ce = new CE();
		ce.setCode(getValueSetConceptCode());
		ce.setCodeSystem(getValueSetConceptCodeSystem());
		ce.setCodeSystemVersion(getValueSetConceptCodeSystemVersion());
		ce.setDisplayName(getDisplayName());
		ce.setLanguage(getLanguage());
		return ce;
	}

	/**
	 * @return the dynamicColumnName
	 */
	public String getDynamicColumnName() {
		return dynamicColumnName;
	}

	/**
	 * @param dynamicColumnName
	 *            the dynamicColumnName to set
	 */
	public void setDynamicColumnName(String dynamicColumnName) {
		this.dynamicColumnName = dynamicColumnName;
	}

	/**
	 * Sets concept mapping ID of the code
	 * 
	 * @param conceptMappingID
	 *            concept mapping ID
	 */
	public void setConceptMappingID(long conceptMappingID) {
		this.conceptMappingID = conceptMappingID;
	}

	/**
	 * Gets concept mapping ID of the code
	 * 
	 * @return concept mapping ID
	 */
	public long getConceptMappingID() {
		return conceptMappingID;
	}

	/**
	 * Get code classification
	 * 
	 * @return the classification
	 */
	public String getClassification() {
		return classification;
	}

	/**
	 * Set code classification
	 * 
	 * @param classification
	 *            the classification to set
	 */
	public void setClassification(String classification) {
		this.classification = classification;
	}

	/**
	 * Set value set of code
	 * 
	 * @param valueSetID
	 *            identifier
	 */
	public void setValueSetID(String valueSetID) {
		this.valueSetID = valueSetID;
	}

	/**
	 * Get value set of code
	 * 
	 * @return value set identifier
	 */
	public String getValueSetID() {
		return valueSetID;
	}

	/**
	 * Set value set version of code
	 * 
	 * @param valueSetVersion
	 *            version
	 */
	public void setValueSetVersion(String valueSetVersion) {
		this.valueSetVersion = valueSetVersion;
	}

	/**
	 * Get value set version of code
	 * 
	 * @return value set version
	 */
	public String getValueSetVersion() {
		return valueSetVersion;
	}

}
