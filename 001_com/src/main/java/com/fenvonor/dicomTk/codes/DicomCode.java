package com.fenvonor.dicomTk.codes;

import java.io.Serializable;

/**
 * A coded DICOM concept consisting of value, meaning, scheme designator and version.
 */
public class DicomCode implements Serializable, Comparable<DicomCode> {

	private static final long serialVersionUID = -7164301465641753281L;
	private String meaning;
	private String value;
	private String schemeDesignator;
	private String version;

	/**
	 * Only the six-argument constructor and the setters fill these. The other constructors leave
	 * them null.
	 */
	private String equivalentReference;
	private String equivalentValue;

	
	/**
	 * public Constructor
	 * 
	 * @param value the value of the DICOM code
	 * @param meaning the meaning of the DICOM code
	 * @param schemeDesignator the scheme designator of the DICOM code
	 */ 
	public DicomCode(final String value,final String meaning,final String schemeDesignator)
	{
		// Passes a null version, which the four-argument constructor turns into an empty string.
		this(value, meaning, schemeDesignator,null);
	}
	
	/**
	 * public Constructor
	 * 
	 * @param code a DicomCode instance which has to be copied
	 */
	public DicomCode(final DicomCode code) {
		// Copies only the four core fields, so equivalentReference and equivalentValue stay null
		// in the copy.
		this.meaning = code.meaning;
		this.value = code.value;
		this.version = code.version;
		this.schemeDesignator = code.schemeDesignator;
	}

	/**
	 * public Constructor
	 * 
	 * @param value the value of the DICOM code
	 * @param meaning the meaning of the DICOM code
	 * @param schemeDesignator  the scheme designator of the DICOM code
	 * @param version  the version of the DICOM code
	 */
	public DicomCode(final String value, final String meaning,final String schemeDesignator, final String version)
	{
		this.value = value;
		this.meaning = meaning;
		this.schemeDesignator = schemeDesignator;
		// After construction, version is never null. A null argument becomes an empty string,
		// which toString then omits.
		this.version = version != null ? version : "";
	}

	/**
	 * public Constructor
	 * 
	 * @param value the value of the DICOM code
	 * @param meaning the meaning of the DICOM code
	 * @param schemeDesignator  the scheme designator of the DICOM code
	 * @param version  the version of the DICOM code
	 * @param equivalentReference  the equivalent of reference of the DICOM code
	 * @param equivalentValue  the equivalent of value of the DICOM code
	 */
	public DicomCode(final String value,final String meaning,final String schemeDesignator,final String version,
			final String equivalentReference,final String equivalentValue)
	{
		this.value = value;
		this.meaning = meaning;
		this.schemeDesignator = schemeDesignator;
		this.version = version != null ? version : "";
		this.equivalentReference = equivalentReference != null ? equivalentReference : "";
		this.equivalentValue = equivalentValue != null ? equivalentValue : "";
	}

	
	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(final String meaning) {
		this.meaning = meaning;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public String getSchemeDesignator() {
		return schemeDesignator;
	}

	public void setSchemeDesignator(final String schemeDesignator) {
		this.schemeDesignator = schemeDesignator;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version != null ? version : "";
	}

	public String getEquivalentReference() {
		return equivalentReference;
	}

	public void setEquivalentReference(final String equivalentReference) {
		this.equivalentReference = equivalentReference != null ? equivalentReference : "";
	}

	public String getEquivalentValue() {
		return equivalentValue;
	}

	public void setEquivalentValue(final String equivalentValue) {
		this.equivalentValue = equivalentValue != null ? equivalentValue : "";
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(getValue() + ",");
		sb.append(getSchemeDesignator());
		// The bracketed version appears only when it is not empty. For example, 111590,DCM,"Recall
		// for technical reasons" has no version, and version 01 gives 111590,DCM[01],"…".
		if (getVersion() != null && !"".equals(getVersion())) {
			sb.append("[" + getVersion() + "]");
		}
		sb.append(",\"" + getMeaning() + "\"");
		return sb.toString();
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.schemeDesignator == null ? 0 : this.schemeDesignator.hashCode());
		result = prime * result + (this.value == null ? 0 : this.value.hashCode());
		return result;
	}


	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact class, so a subclass instance never equals a plain DicomCode.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final DicomCode other = (DicomCode) obj;
		// Codes are equal when the scheme designator and value match, with null matching null.
		// Meaning and version are not compared here.
		if (this.schemeDesignator == null) {
			if (other.schemeDesignator != null) {
				return false;
			}
		} else if (!this.schemeDesignator.equals(other.schemeDesignator)) {
			return false;
		}
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!this.value.equals(other.value)) {
			return false;
		}
		
		return true;
	}


	@Override
	public int compareTo(final DicomCode code) {
		// Orders by value only. A null value on either side, or a null argument, throws
		// NullPointerException.
		return this.value.compareTo(code.value);
	}

}
