package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** Class to provide information about a specific valueset */
public class ValueSet implements Serializable
{
	/**
	 * Identifies a value set by id and version, with language information.
	 */
	private static final long serialVersionUID = -8119446658290051764L;

	/** id of the value set */
	private String id;

	/** version of the value set */
	private String version;

	/** The defaultlanguage for this ValueSet entry */
	private String defaultLanguage;
	
	/** A list of the available languages for this valueset */
	private List<Translation> availableLanguages;
	
	/** Default Constructor */
	public ValueSet()
	{
	
	}
	
	public ValueSet(String id, String version)
	{
		this.id = id;
		this.version = version;
	}
	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * Returns the defaultLanguage field. The name and setter use "Tag".
	 */
	public String getDefaultLanguageTag()
	{
		return this.defaultLanguage;
	}

	public void setDefaultLanguageTag(String defaultLanguage)
	{
		this.defaultLanguage = defaultLanguage;
	}

	public void setAvailableLanguages(List<Translation> availableLanguages)
	{
		this.availableLanguages = availableLanguages;
	}
	
	/**
	 * May return null, unlike CodedValue.getAvailableLanguages, which creates an empty list.
	 */
	public List<Translation> getAvailableLanguages()
	{
		return this.availableLanguages;
	}
	
	/**
	 * Leaves out the available languages.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Valueset [id=");
		builder.append(id);
		builder.append(", version=");
		builder.append(version);
		builder.append(", defaultLanguage=");
		builder.append(defaultLanguage);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Same id and same version means equal content; languages are ignored.
	 */
	public boolean equalContent(ValueSet obj)
	{
		if (null != obj)
		{
			return Objects.equals(getVersion(), obj.getVersion()) && Objects.equals(getId(), obj.getId());
		}

		return false;
	}
	
	
	
}
