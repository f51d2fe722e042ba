package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ValueSet implements Serializable {
	/**
	 * self-explaining
	 */
	private static final long serialVersionUID = -8119446658290051764L;
	private String id;
	private String version;
	private String defaultLanguage;
	private List<Translation> availableLanguages;
	private String dynamicColumnName;
	
	/**
	 * Leaves every field null.
	 */
	public ValueSet() {
		super();
	}


	/**
	 * Constructor
	 * @param id ID of the value set
	 * @param version Version of the value set
	 */	
	public ValueSet(String id, String version) {
		this.id = id;
		this.version = version;
	}

	/**
	 * @return ID of the value set
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @param id ID of the value set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return Version of the value set
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * @param version Version of the value set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return default language of the value set
	 */
	public String getDefaultLanguageTag() {
		return defaultLanguage;
	}

	
	/**
	 * @param defaultLanguage default language of the value set
	 */
	public void setDefaultLanguageTag(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	
	/**
	 * @param availableLanguages the available languages
	 */
	public void setAvailableLanguages(List<Translation> availableLanguages) {
		this.availableLanguages = availableLanguages;
	}

	
	/**
	 * @return the available languages
	 */
	public List<Translation> getAvailableLanguages() {
		// Returns the stored list itself, which is null until set.
		return availableLanguages;
	}

	
	/**
	 * @return the dynamic column name
	 */
	public String getDynamicColumnName() {
		return dynamicColumnName;
	}

	
	/**
	 * @param dynamicColumnName the dynamic column name
	 */
	public void setDynamicColumnName(String dynamicColumnName) {
		this.dynamicColumnName = dynamicColumnName;
	}

	@Override
	public String toString() {
		// Available languages and the dynamic column name are left out.
		return "Valueset [id=" + id + ", version=" + version + ", defaultLanguage=" + defaultLanguage + "]";
	}
	
	/**
	 * Equals-Method, comparing the objects by ID and version of the value set
	 * 
	 * @param valueSet the value set you want to compare to
	 * @return true if the objects seem to be identical
	 */
	public boolean equalContent(ValueSet valueSet) {
		if (null != valueSet) {
			// Matches on version and ID only. Language settings and the column name are ignored,
			// and a null argument gives false.
			return ((Objects.equals(this.getVersion(), valueSet.getVersion()) && Objects.equals(this.getId(), valueSet.getId())));
		}
		else {
			return false;
		}
	}
}
