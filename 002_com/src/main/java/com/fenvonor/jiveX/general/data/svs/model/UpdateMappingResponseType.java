package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="UpdateMappingResponse")
public class UpdateMappingResponseType {

	/**
	 * This class only represents the empty response element; the constructor is there for JAXB.
	 */
	public UpdateMappingResponseType() {

	}

}
