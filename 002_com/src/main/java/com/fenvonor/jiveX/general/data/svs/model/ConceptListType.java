package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConceptListType complex type: the concepts of a value set in one language
 * (xml:lang).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConceptListType", propOrder = { "concept" })
public class ConceptListType {

	@XmlElement(name = "Concept", required = true)
	protected List<CE> concept;

	@XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace")
	protected String lang;

	/**
	 * Gets the value of the concept property. Returns the live list, so additions through it are
	 * kept.
	 */
	public List<CE> getConcept() {
		if (concept == null) {
			concept = new ArrayList<CE>();
		}
		return this.concept;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String value) {
		this.lang = value;
	}

}
