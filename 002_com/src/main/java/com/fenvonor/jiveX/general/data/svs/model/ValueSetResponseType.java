package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValueSetResponseType complex type: the concepts of a value set, one concept
 * list per language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueSetResponseType", propOrder = { "conceptList" })
@XmlSeeAlso({ DescribedValueSet.class, ValueSetExtendedType.class })
public class ValueSetResponseType extends ValueSetType {

	@XmlElement(name = "ConceptList", required = true)
	protected List<ConceptListType> conceptList;

	@XmlAttribute(required = true)
	protected String id;

	@XmlAttribute
	protected String displayName;

	/**
	 * Gets the value of the conceptList property. Returns the live list, so additions through it
	 * are kept.
	 */
	public List<ConceptListType> getConceptList() {
		if (conceptList == null) {
			conceptList = new ArrayList<ConceptListType>();
		}
		return this.conceptList;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String value) {
		this.id = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

}
