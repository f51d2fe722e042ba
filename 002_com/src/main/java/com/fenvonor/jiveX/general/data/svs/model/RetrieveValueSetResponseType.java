/*
 * JAXB binds this class to the RetrieveValueSetResponse root element in the package's
 * urn:ihe:iti:svs:2008 namespace, reading and writing the fields directly rather than through the
 * accessors. It carries one required ValueSet child element and an optional cacheExpirationHint
 * attribute typed as an XML dateTime.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="RetrieveValueSetResponse")
public class RetrieveValueSetResponseType {
	
	@XmlElement(name="ValueSet",required=true)
	protected ValueSetResponseType valueSet;
	
	/**
	 * Written as an attribute on the root element rather than as a child element, and left out of
	 * the XML when null.
	 */
	@XmlAttribute
	@XmlSchemaType(name="dateTime")
	protected XMLGregorianCalendar cacheExpirationHint;

	public ValueSetResponseType getValueSet() {
		return valueSet;
	}

	public void setValueSet(ValueSetResponseType value) {
		this.valueSet = value;
	}

	public XMLGregorianCalendar getCacheExpirationHint() {
		return cacheExpirationHint;
	}

	public void setCacheExpirationHint(XMLGregorianCalendar value) {
		this.cacheExpirationHint = value;
	}



}
