package com.fenvonor.jiveX.general.data.atna.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A type/value pair of an audit message (e.g. a ParticipantObjectDetail): the type names the
 * value, the value is written base64 encoded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TypeValuePairType {

	@XmlAttribute(name = "type", required = true)
	protected String type;

	@XmlAttribute(name = "value", required = true)
	protected byte[] value;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
