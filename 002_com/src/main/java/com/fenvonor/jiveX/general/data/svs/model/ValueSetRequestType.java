/*
 * Request form of ValueSetType in which this class's own id field, bound as a required attribute,
 * backs the overridden getId and setId. The lang field maps to the xml:lang attribute. serviceName
 * is transient to JAXB, so it is held only in Java and never appears in the XML.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="ValueSetRequestType")
public class ValueSetRequestType extends ValueSetType{
	
	@XmlAttribute(namespace="http://www.w3.org/XML/1998/namespace")
	protected String lang;
	
	@XmlTransient
	protected String serviceName;
	
	@XmlAttribute(required=true)
	protected String id;

	/**
	 * Returns this class's id field, the one JAXB binds as the required id attribute.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String value) {
		this.id = value;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String value) {
		this.lang = value;
	}

	public void setServiceName(String service) {
		this.serviceName = service;

	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

}
