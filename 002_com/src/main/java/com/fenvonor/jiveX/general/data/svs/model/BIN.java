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
 * <p>
 * Java class for BIN complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="BIN">
 *   <complexContent>
 *     <extension base="{terminology}ANY">
 *       <sequence>
 *         <element name="mixed" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="representation" type="{terminology}BinaryDataEncoding" />
 *     </extension>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BIN", propOrder = { "mixed" })
@XmlSeeAlso({ ED.class })
public abstract class BIN extends ANY {

	// Because of nillable = true, a null entry in this list is written as an element marked
	// xsi:nil rather than being skipped.
	@XmlElement(nillable = true)
	protected List<String> mixed;
	// Left out of the XML while null.
	@XmlAttribute
	protected BinaryDataEncoding representation;

	/**
	 * Gets the value of the mixed property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the mixed property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMixed().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getMixed() {
		// Created on first access so callers can always add to the returned list. An instance that
		// never calls this keeps null here and writes no mixed elements.
		if (mixed == null) {
			mixed = new ArrayList<String>();
		}
		return this.mixed;
	}

	/**
	 * Gets the value of the representation property.
	 * 
	 * @return possible object is {@link BinaryDataEncoding }
	 * 
	 */
	public BinaryDataEncoding getRepresentation() {
		return representation;
	}

	/**
	 * Sets the value of the representation property.
	 * 
	 * @param value
	 *            allowed object is {@link BinaryDataEncoding }
	 * 
	 */
	public void setRepresentation(BinaryDataEncoding value) {
		this.representation = value;
	}

}
