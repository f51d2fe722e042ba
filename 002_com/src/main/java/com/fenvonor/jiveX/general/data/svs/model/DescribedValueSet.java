package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for DescribedValueSet complex type: a value set with its description (type,
 * binding, expiration date, groups) as a value set repository hands it out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescribedValueSet", propOrder = { "type", "binding", "expirationDate", "group" })
public class DescribedValueSet extends ValueSetResponseType {

	@XmlElement(name = "Type")
	protected TypeType type;

	@XmlElement(name = "Binding")
	protected BindingType binding;

	@XmlElement(name = "ExpirationDate")
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar expirationDate;

	@XmlElement(name = "Group")
	protected List<GroupType> group;


	public XMLGregorianCalendar getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(XMLGregorianCalendar value) {
		this.expirationDate = value;
	}

	public List<GroupType> getGroup() {
		if (group == null) {
			group = new ArrayList<GroupType>();
		}
		return this.group;
	}

}
