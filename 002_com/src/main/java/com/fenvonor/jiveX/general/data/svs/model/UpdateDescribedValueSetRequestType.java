/*
 * Request wrapper whose Java field valueSet is written as the required DescribedValueSet element.
 * propOrder names the Java field, not the XML name, so renaming the field means changing propOrder
 * too.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="UpdateDescribedValueSetRequestType",propOrder={ "valueSet" })
public class UpdateDescribedValueSetRequestType {
	
	@XmlElement(name="DescribedValueSet",required=true)
	protected DescribedValueSet valueSet;

	public DescribedValueSet getValueSet() {
		return valueSet;
	}

	public void setValueSet(DescribedValueSet value) {
		this.valueSet = value;
	}
	

}
