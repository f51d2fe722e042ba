package com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One SearchField of a default query: the field name and its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchField {

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "value")
	private String value;

	public SearchField() {
		// nothing to do
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
