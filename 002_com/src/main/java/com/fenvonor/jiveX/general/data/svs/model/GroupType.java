package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GroupType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="GroupType">
 *   <complexContent>
 *     <extension base="{terminology}commonOperations">
 *       <sequence>
 *         <element name="Keyword" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="ID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="sourceOrganization" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </extension>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupType", propOrder = { "keyword" })
public class GroupType extends CommonOperations {

	// Each list entry becomes its own Keyword element, in list order. An empty list, or one never
	// fetched, writes no Keyword elements.
	@XmlElement(name = "Keyword")
	protected List<String> keyword;
	@XmlAttribute
	protected String displayName;
	// Mapped to the upper-case ID attribute, which is why the accessors are getID and setID rather
	// than getId.
	@XmlAttribute(name = "ID")
	protected String id;
	// Left out of the XML while null.
	@XmlAttribute
	protected String sourceOrganization;

	/**
	 * Gets the value of the keyword property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the keyword property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getKeyword().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getKeyword() {
		// Created on first access so callers can add without a null check. This class sets no
		// attribute defaults, so every attribute is absent until set.
		if (keyword == null) {
			keyword = new ArrayList<String>();
		}
		return this.keyword;
	}

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setID(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the sourceOrganization property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourceOrganization() {
		return sourceOrganization;
	}

	/**
	 * Sets the value of the sourceOrganization property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSourceOrganization(String value) {
		this.sourceOrganization = value;
	}

}
