package com.fenvonor.tools.conversion.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <b>ConversionMap</b> replaces source values by configured target values; a default value replaces missing or
 * empty results.
 *
 */
@XmlType(name = "Mapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConversionMap implements Serializable{
	public static final long serialVersionUID = -771320589L;

	/** the value used if there is no or an empty value */
	@XmlAttribute(name = "default")
	private String defaultValue;

	/** the configured source and target values */
	@XmlElement(name = "Value")
	private List<ConversionMapValue> values;

	/**
	 * @return All {@link ConversionMapValue}s of this {@link ConversionMap}, never {@code null}
	 */
	public List<ConversionMapValue> getValues() {
		if(values == null){
			values = new ArrayList<>();
		}
		return this.values;
	}

	/**
	 * @return {@code true} if a default value is configured
	 */
	public boolean hasDefaultValue() {
		return this.defaultValue != null;
	}

	/**
	 * @return The default value or {@code null} if none is configured
	 */
	public String getDefaultValue() {
		return this.defaultValue;
	}
}
