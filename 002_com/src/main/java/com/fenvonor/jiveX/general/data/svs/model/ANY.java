package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ANY complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="ANY">
 *   <complexContent>
 *     <extension base="{terminology}commonOperations">
 *     </extension>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ANY")
@XmlSeeAlso({ CD.class, CR.class, BIN.class })
public abstract class ANY extends CommonOperations {

	// Written as the nullFlavor attribute. When null, JAXB leaves the attribute out on
	// marshalling, and it stays null on unmarshalling if the attribute is absent. CD, CR and BIN
	// inherit it through this class.
	@XmlAttribute
	protected NullFlavor nullFlavor;

	/**
	 * Gets the value of the nullFlavor property.
	 * 
	 * @return possible object is {@link NullFlavor }
	 * 
	 */
	public NullFlavor getNullFlavor() {
		return nullFlavor;
	}

	/**
	 * Sets the value of the nullFlavor property.
	 * 
	 * @param value
	 *            allowed object is {@link NullFlavor }
	 * 
	 */
	public void setNullFlavor(NullFlavor value) {
		this.nullFlavor = value;
	}

}
