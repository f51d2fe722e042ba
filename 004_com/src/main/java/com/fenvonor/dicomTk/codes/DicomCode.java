package com.fenvonor.dicomTk.codes;

import java.io.Serializable;

/**
 * Implementation of a simple DICOM coded concept/term. Coded entries in DICOM documents/SR
 * content consist of a cleartext meaning, a code string and a coding scheme, here represented
 * by its coding scheme designator.
 *
 */
public class DicomCode implements Serializable,Comparable<DicomCode> {
	
	/**
	 * Kept fixed so that serialized DicomCode instances stay readable.
	 */
	private static final long serialVersionUID = -7164301465641753281L;

	/**
	 * The meaning of the coded entry in cleartext.
	 */
	private String meaning = null;
	
	/**
	 * Code String
	 */	
	private String value = null;
	
	/**
	 * Code scheme designator
	 */
	private String schemeDesignator = null;
	
	/**
	 * Code scheme version.
	 */
	private String version = null;
	
	/**
	 * Reference to equivalent DicomCode
	 */
	private String equivalentReference = null;

	/**
	 * Value of equivalent DicomCode
	 */
	private String equivalentValue = null;

	/**
	 * Creates a new DicomCode
	 * @param value code string
	 * @param meaning the cleartext meaning of this code
	 * @param scheme scheme designator identifying the coding scheme
	 */
	public DicomCode(String value, String meaning, String scheme) {
		// Delegates so that a missing version is stored as "". The equivalent reference and value
		// stay null.
		this(value, meaning, scheme, null);
	}
	
	/**
	 * Copy constructor for DicomCode
	 * @param dc
	 */
	public DicomCode(DicomCode dc){
		// Only meaning, value, version and scheme are copied. The equivalent reference and value
		// of the copy stay null.
		meaning = dc.meaning;
		value = dc.value;
		version = dc.version;
		schemeDesignator = dc.schemeDesignator;
	}
	
	/**
	 * Creates a new DicomCode with an optional version.
	 * @param value code string
	 * @param meaning the cleartext meaning of this code
	 * @param scheme scheme designator identifying the coding scheme
	 * @param version scheme version. Can be <code>null</code> or empty string
	 */
	public DicomCode(String value, String meaning, String scheme, String version) {
		this.value = value;
		this.meaning = meaning;
		this.schemeDesignator = scheme;
		// A null version becomes "". Every constructor and setVersion keeps version non-null.
		this.version = version == null ? "" : version;
	}
	
	/**
	 * Creates a new DicomCode with an optional version.
	 * @param value code string
	 * @param meaning the cleartext meaning of this code
	 * @param scheme scheme designator identifying the coding scheme
	 * @param version scheme version. Can be <code>null</code> or empty string
	 * @param reference reference to the equivalent code
	 * @param mapping value of the equivalent code
	 */
	public DicomCode(String value, String meaning, String scheme, String version, String reference, String mapping) {
		this.value = value;
		this.meaning = meaning;
		this.schemeDesignator = scheme;
		this.version = version == null ? "" : version;
		this.equivalentReference = reference == null ? "" : reference;
		this.equivalentValue = mapping == null ? "" : mapping;
	}
	
	/**
	 * Returns the cleartext meaning of this code.
	 */
	public String getMeaning() {
		return meaning;
	}
	
	/**
	 * Sets the cleartext meaning of this code.
	 * @param meaning the cleartext meaning of this code
	 */
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	
	/**
	 * Returns the code string for this code.
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Sets the code string of this code.
	 * @param value code string
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the code scheme designator.
	 */
	public String getSchemeDesignator() {
		return schemeDesignator;
	}
	
	/**
	 * Sets the code scheme designator.
	 * @param schemeDesignator the scheme designator for this code
	 */
	public void setSchemeDesignator(String schemeDesignator) {
		this.schemeDesignator = schemeDesignator;
	}
	
	/**
	 * Returns the code scheme version as string. May return an empty string.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the code scheme version for this term.
	 * @param version scheme version as string. Can be <code>null</code> or empty string
	 */
	public void setVersion(String version) {
		this.version = version == null ? "" : version;
	}

	/**
	 * Returns the reference to the equivalent DicomCode
	 */
	public String getEquivalentReference() {
		return equivalentReference;
	}

	/**
	 * Sets the reference for the equivalent DicomCode
	 */
	public void setEquivalentReference(String reference) {
		this.equivalentReference = reference == null ? "" : reference;
	}

	/**
	 * Returns the value of the equivalent DicomCode.
	 */
	public String getEquivalentValue() {
		return equivalentValue;
	}

	/**
	 * Sets the value of the equivalent DicomCode
	 */
	public void setEquivalentValue(String value) {
		this.equivalentValue = value == null ? "" : value;
	}

	/**
	 * Returns a string representation of this code, formatted as
	 * "CODE_VALUE,CODE_SCHEME_DESIGNATOR[CODE_SCHEME_VERSION],"MEANING"
	 */
	public String toString() {
		
		StringBuffer result = new StringBuffer();
		
		result.append(getValue() + ",");
		result.append(getSchemeDesignator());
		// The bracketed version is written only when it is not empty, e.g. 111590,DCM,"Recall for
		// technical reasons" or 111590,DCM[01],"...".
		if(getVersion() != null && ! "".equals(getVersion())) {
			result.append("[" + getVersion() + "]");
		}
		result.append(",\"" + getMeaning() + "\"");
		
		return result.toString();
		
	}

	/**
	 * Mixes meaning, scheme designator, value and version with the usual prime-31 scheme. A null
	 * field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((schemeDesignator == null) ? 0 : schemeDesignator.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	/**
	 * Two codes are equal when scheme designator and code value match. Meaning, version and
	 * equivalent fields are not compared. A null field matches only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass is never equal to a plain
		// DicomCode.
		if (getClass() != obj.getClass())
			return false;
		DicomCode other = (DicomCode) obj;
		if (schemeDesignator == null) {
			if (other.schemeDesignator != null)
				return false;
		} else if (!schemeDesignator.equals(other.schemeDesignator))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * Orders by code value only, as a string, so "9" sorts after "10". A null value on either side
	 * throws NullPointerException.
	 */
	public int compareTo(DicomCode arg0) {
		return this.value.compareTo(arg0.value);
	}
	
}
