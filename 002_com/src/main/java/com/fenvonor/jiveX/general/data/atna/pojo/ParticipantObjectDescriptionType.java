package com.fenvonor.jiveX.general.data.atna.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The free text description of a participant object of an audit message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParticipantObjectDescriptionType {

	@XmlValue
	protected String value;

}
