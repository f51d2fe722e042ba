package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CR complex type (HL7 V3 concept role): a name/value pair qualifying a
 * concept descriptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CR", propOrder = { "name", "value" })
public class CR extends ANY {

	protected CV name;
	protected CD value;
	@XmlAttribute
	protected Boolean inverted;

	public CV getName() {
		return name;
	}

	public void setName(CV value) {
		this.name = value;
	}

	public CD getValue() {
		return value;
	}

	public void setValue(CD value) {
		this.value = value;
	}

	/**
	 * An absent attribute means not inverted.
	 */
	public boolean isInverted() {
		if (inverted == null) {
			return false;
		}
		return inverted;
	}

	public void setInverted(Boolean value) {
		this.inverted = value;
	}

}
