/*
 * UpdateDescribedValueSetResponse root element with no content; the no-argument constructor lets
 * JAXB create it when unmarshalling.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="UpdateDescribedValueSetResponse")
public class UpdateDescribedValueSetResponseType {
	
	public UpdateDescribedValueSetResponseType() {
		
	}

}
