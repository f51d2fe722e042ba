package com.fenvonor.tools.conversion.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry of a {@link ConversionMap}: a source value and the target value it is replaced with.
 *
 */
@XmlType(name = "MapValue")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConversionMapValue implements Serializable{
	public static final long serialVersionUID = -291846730L;

	/** the value to be replaced */
	@XmlAttribute(name = "source")
	private String source;

	/** the value replacing the source value */
	@XmlAttribute(name = "target")
	private String target;

	public ConversionMapValue() {
	}

	public ConversionMapValue(String source, String target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * @return The value to be replaced
	 */
	public String getSource() {
		return this.source;
	}

	/**
	 * @return The value replacing the source value
	 */
	public String getTarget() {
		return this.target;
	}
}
