/*
 * Describes one value set tied to a classification scheme: its id, version, language and an
 * optional URL, each mapped to an XML attribute by JAXB field access. classificationScheme and
 * valueSetId are the two attributes marked required in the schema, and the others may stay null.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueSetMapping", propOrder = { "classificationScheme", "valueSetId", "valueSetVersion", "valueSetLanguage" })
public class ValueSetMapping implements Serializable
{
	private static final long serialVersionUID = 1L;

	// Marked required only for the XML schema; the setter and both constructors still accept null
	// here.
	@XmlAttribute(name = "classificationScheme", required = true)
	private String classificationScheme;

	@XmlAttribute(name = "valueSetId", required = true)
	private String valueSetId;

	@XmlAttribute(name = "valueSetVersion")
	private String valueSetVersion;

	@XmlAttribute(name = "valueSetLanguage")
	private String valueSetLanguage;
	
	@XmlAttribute(name = "valueSetURL")
	private String valueSetURL;

	// No-argument constructor that JAXB uses to create the object before it fills the fields
	// during unmarshalling.
	public ValueSetMapping()
	{
	}

	// Convenience constructor for mappings built in code; valueSetLanguage and valueSetURL stay
	// null until their setters are called.
	public ValueSetMapping(String classification, String id, String version)
	{
		this.classificationScheme = classification;
		this.valueSetId = id;
		this.valueSetVersion = version;
	}

	public String getClassificationScheme()
	{
		return classificationScheme;
	}

	public void setClassificationScheme(String classificationScheme)
	{
		this.classificationScheme = classificationScheme;
	}

	public String getValueSetId()
	{
		return valueSetId;
	}

	public void setValueSetId(String valueSetId)
	{
		this.valueSetId = valueSetId;
	}

	public String getValueSetVersion()
	{
		return valueSetVersion;
	}

	public void setValueSetVersion(String valueSetVersion)
	{
		this.valueSetVersion = valueSetVersion;
	}

	public void setValueSetLanguage(String valueSetLanguage)
	{
		this.valueSetLanguage = valueSetLanguage;
	}

	public String getValueSetLanguage()
	{
		return valueSetLanguage;
	}
	
	public String getValueSetURL()
	{
		return valueSetURL;
	}

	public void setValueSetURL(String valueSetURL)
	{
		this.valueSetURL = valueSetURL;
	}

	@Override
	public String toString()
	{
		return "ValueSetMapping [classificationScheme=" + classificationScheme + ", valueSetId=" + valueSetId + ", valueSetVersion=" + valueSetVersion + ", valueSetLanguage="
				+ valueSetLanguage + "]";
	}
}
