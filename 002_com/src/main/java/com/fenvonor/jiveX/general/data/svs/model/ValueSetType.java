package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValueSetType complex type: a value set named by its id and version. The id
 * attribute is declared by the subtypes (required in requests and responses).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueSetType")
@XmlSeeAlso({ ValueSetRequestType.class, ValueSetResponseType.class })
public abstract class ValueSetType extends CommonOperations {

	@XmlAttribute
	protected String version;

	public abstract String getId();

	public abstract void setId(String value);

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
