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
 * A <b>ConversionField</b> defines how one value of the source object (a field path, several fields joined by the
 * separator, or a fixed value) is transformed and written to a field path of the target object.
 *
 */
@XmlType(name = "Field")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConversionField implements Serializable{
	public static final long serialVersionUID = -614880257L;

	/** the source field path, e.g. "/order/customer/name", "items[2]" or "first,last" */
	@XmlAttribute(name = "name")
	private String name;

	/** the target field path */
	@XmlAttribute(name = "target")
	private String target;

	/** a fixed value used instead of a source field */
	@XmlAttribute(name = "value")
	private String value;

	/** a source field that must have a value for this field to be written */
	@XmlAttribute(name = "dependsOn")
	private String dependsOn;

	/** a {@link String#format(String, Object...)} pattern applied to the value */
	@XmlAttribute(name = "format")
	private String format;

	@XmlAttribute(name = "prefix")
	private String prefix;

	@XmlAttribute(name = "suffix")
	private String suffix;

	/** the separator joining combined source fields */
	@XmlAttribute(name = "separator")
	private String separator = " ";

	@XmlAttribute(name = "required")
	private boolean required;

	@XmlAttribute(name = "ignoreEmptyValue")
	private boolean ignoreEmptyValue;

	/** defines if every entry of the source list is written separately */
	@XmlAttribute(name = "allEntries")
	private boolean allEntries;

	/** defines if the value is converted as a whole object by its own {@link ConversionObject} */
	@XmlAttribute(name = "conversionObject")
	private boolean conversionObject;

	@XmlElement(name = "Converter")
	private List<ConversionConverter> converter;

	@XmlElement(name = "Mapping")
	private ConversionMap mapping;

	public ConversionField() {
	}

	public ConversionField(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getTarget() {
		return this.target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return {@code true} if a fixed value is configured
	 */
	public boolean hasValue() {
		return this.value != null;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDependsOn() {
		return this.dependsOn;
	}

	public void setDependsOn(String dependsOn) {
		this.dependsOn = dependsOn;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSeparator() {
		return this.separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public boolean isRequired() {
		return this.required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isIgnoreEmptyValue() {
		return this.ignoreEmptyValue;
	}

	public void setIgnoreEmptyValue(boolean ignoreEmptyValue) {
		this.ignoreEmptyValue = ignoreEmptyValue;
	}

	public boolean isAllEntries() {
		return this.allEntries;
	}

	public boolean isConversionObject() {
		return this.conversionObject;
	}

	/**
	 * @return The converters applied to the value in order, never {@code null}
	 */
	public List<ConversionConverter> getConverter() {
		if(converter == null){
			converter = new ArrayList<>();
		}
		return this.converter;
	}

	public void setConverter(List<ConversionConverter> converter) {
		this.converter = converter;
	}

	public ConversionMap getMapping() {
		return this.mapping;
	}

	public void setMapping(ConversionMap mapping) {
		this.mapping = mapping;
	}
}
