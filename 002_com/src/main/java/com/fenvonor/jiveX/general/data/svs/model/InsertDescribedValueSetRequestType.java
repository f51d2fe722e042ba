package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for InsertDescribedValueSetRequestType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="InsertDescribedValueSetRequestType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{}DescribedValueSet"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InsertDescribedValueSetRequestType", propOrder = { "valueSet" })
public class InsertDescribedValueSetRequestType {

	// Bound under the element name DescribedValueSet even though the field is named valueSet.
	// Without schema validation, a missing element leaves the field null.
	@XmlElement(name = "DescribedValueSet", required = true)
	protected DescribedValueSet valueSet;

	/**
	 * Gets the value of the valueSet property.
	 * 
	 * @return possible object is {@link DescribedValueSet }
	 * 
	 */
	public DescribedValueSet getValueSet() {
		return valueSet;
	}

	/**
	 * Sets the value of the valueSet property.
	 * 
	 * @param value
	 *            allowed object is {@link DescribedValueSet }
	 * 
	 */
	public void setValueSet(DescribedValueSet value) {
		this.valueSet = value;
	}

}
