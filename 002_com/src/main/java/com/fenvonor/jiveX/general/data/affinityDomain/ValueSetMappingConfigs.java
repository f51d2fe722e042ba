/*
 * Root XML document for value set mappings: JAXB reads each ValueSetMappings child element into
 * one list entry, and toString joins the entries' own text with no separator.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ValueSetMappingConfigurations")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueSetMappingConfigurations", propOrder = { "mappingConfigs" })
public class ValueSetMappingConfigs implements Serializable
{
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "ValueSetMappings")
	private List<ValueSetMappings> mappingConfigs;

	// Returns the stored list itself, which is null if the document had no ValueSetMappings
	// elements and no list was set.
	public List<ValueSetMappings> getValueSetMappingConfigs()
	{
		return mappingConfigs;
	}

	public void setValueSetMappingConfigs(List<ValueSetMappings> affinityDomainConfigs)
	{
		this.mappingConfigs = affinityDomainConfigs;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// This null guard makes toString return an empty string when nothing was loaded.
		if (mappingConfigs != null)
		for (ValueSetMappings config : mappingConfigs)
		{
			sb.append(config.toString());
		}

		return sb.toString();
	}
}
