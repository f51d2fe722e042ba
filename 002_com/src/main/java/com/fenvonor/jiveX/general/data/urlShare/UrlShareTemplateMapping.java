/*
 * Holds one id-to-template pair. JAXB reads it from and writes it to the id and template
 * attributes of a Mapping element, and the schema marks both attributes as required.
 */
package com.fenvonor.jiveX.general.data.urlShare;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One mapping of the URL share configuration: the template file used for the mapping id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Mapping")
public class UrlShareTemplateMapping implements Serializable
{
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "id", required = true)
	private String id;

	@XmlAttribute(name = "template", required = true)
	private String template;

	/**
	 * No-argument constructor for JAXB, which then fills the fields directly because access is by
	 * field.
	 */
	public UrlShareTemplateMapping()
	{
	}

	public UrlShareTemplateMapping(String id, String template)
	{
		this.id = id;
		this.template = template;
	}

	@Override
	public String toString()
	{
		// Starts with a line break, so printing a list of mappings puts each one on its own line.
		// A null field prints as "null" inside the quotes.
		return "\nUrlShareTemplateMapping [id=\"" + id + "\", template=\"" + template + "\"]";
	}
}
