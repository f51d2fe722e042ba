/*
 * One default query as JAXB binds it: the id, enabled and displayName attributes plus the
 * SearchField child elements. After reading, only the id can be changed, through generateID.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A default query element: its id, whether it is enabled, the name shown and its search fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DefaultQueries {

	@XmlAttribute(name = "id")
	private String id;

	/**
	 * A primitive boolean, so a missing enabled attribute reads as false.
	 */
	@XmlAttribute(name = "enabled")
	private boolean enabled;

	@XmlAttribute(name = "displayName")
	private String displayName;

	@XmlElement(name = "SearchField")
	private List<SearchField> searchFields = new ArrayList<SearchField>();

	public DefaultQueries() {
		// nothing to do
	}

	public String getId() {
		return id;
	}

	/**
	 * Replaces any existing id with a new random UUID in its 36-character text form, so each call
	 * gives a different id.
	 */
	public void generateID() {
		this.id = UUID.randomUUID().toString();
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns the live list in document order. It starts empty, so a query without SearchField
	 * elements gives an empty list.
	 */
	public List<SearchField> getSearchFields() {
		return searchFields;
	}

}
