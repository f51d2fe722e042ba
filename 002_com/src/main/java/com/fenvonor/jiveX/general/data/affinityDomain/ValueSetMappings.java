/*
 * Binds one named group of ValueSetMapping elements through JAXB field access; the name attribute
 * is required. toString renders the group for logs.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named set of value set mappings; an affinity domain refers to it by name (its
 * valueSetMapping attribute).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueSetMappings", propOrder = { "mappings" })
public class ValueSetMappings implements Serializable
{
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	private String name;

	@XmlElement(name = "ValueSetMapping")
	private List<ValueSetMapping> mappings;

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\nValueSetMappings [name=\"").append(name).append("\"]");
		// The mappings list is null when no ValueSetMapping element was read, and then only the
		// header line is printed. Each mapping's own toString is appended directly, with no
		// separator added here.
		if (mappings != null)
		{
			for (ValueSetMapping mapping : mappings)
			{
				sb.append(mapping.toString());
			}
		}
		return sb.toString();
	}
}
