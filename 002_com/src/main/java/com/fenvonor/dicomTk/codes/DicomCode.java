/*
 * Represents a coded entry as a value, a meaning, a coding scheme designator, an optional version
 * and optional equivalent reference and value, with getters and setters for each. Instances are
 * serializable and are used as shared constants by the code tables in this package. Equality and
 * hashing look only at the scheme designator and the value. Sorting orders codes by value alone.
 */
package com.fenvonor.dicomTk.codes;

import java.io.Serializable;

public class DicomCode implements Serializable, Comparable<DicomCode> {

	private static final long serialVersionUID = -7164301465641753281L;

	private String meaning;
	private String value;
	private String schemeDesignator;
	private String version;
	private String equivalentReference;
	private String equivalentValue;
	
	/**
	 * The version becomes "" through the four-argument constructor, while equivalentReference and
	 * equivalentValue stay null.
	 */
	public DicomCode(String _value, String _meaning, String _schemeDesignator) {
		this(_value, _meaning, _schemeDesignator, null);
	}

	public DicomCode(DicomCode clone) {
		meaning = clone.meaning;
		value = clone.value;
		version = clone.version;
		schemeDesignator = clone.schemeDesignator;
	}
	
	/**
	 * A null version is stored as "", so getVersion does not return null for codes built here.
	 */
	public DicomCode(String _value, String _meaning, String _schemeDesignator,
			String _version) {
		this.value = _value;
		this.meaning = _meaning;
		this.schemeDesignator = _schemeDesignator;
		this.version = (_version == null ? "" : _version);
	}
	
	/**
	 * Each null optional argument is stored as "", so all three optional fields read back as empty
	 * strings rather than null.
	 */
	public DicomCode(String _value, String _meaning,
			String _schemeDesignator, String _version,
			String _equivalentReference, String _equivalentValue) {
		this.value = _value;
		this.meaning = _meaning;
		this.schemeDesignator = _schemeDesignator;
		this.version = (_version == null ? "" : _version);
		this.equivalentReference = (_equivalentReference == null ? "" : _equivalentReference);
		this.equivalentValue = (_equivalentValue == null ? "" : _equivalentValue);
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String _meaning) {
		this.meaning = _meaning;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String _value) {
		this.value = _value;
	}

	public String getSchemeDesignator() {
		return schemeDesignator;
	}

	public void setSchemeDesignator(String _schemeDesignator) {
		this.schemeDesignator = _schemeDesignator;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String _version) {
		this.version = (_version == null ? "" : _version);
	}

	public String getEquivalentReference() {
		return equivalentReference;
	}

	public void setEquivalentReference(String _equivalentReference) {
		this.equivalentReference = (_equivalentReference == null ? "" : _equivalentReference);
	}

	public String getEquivalentValue() {
		return equivalentValue;
	}

	public void setEquivalentValue(String _equivalentValue) {
		this.equivalentValue = (_equivalentValue == null ? "" : _equivalentValue);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append(getValue() + ",");
		result.append(getSchemeDesignator());
		if (getVersion() != null && !"".equals(getVersion())) {
			result.append("[" + getVersion() + "]");
		}
		result.append(",\"" + getMeaning() +"\"");
		
		return result.toString();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((schemeDesignator == null) ? 0 : schemeDesignator.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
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

	@Override
	public int compareTo(DicomCode o) {
		return value.compareTo(o.value);
	}
}
