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
 * A <b>ConversionObject</b> holds the rules converting objects of one source class into objects of one target class.
 *
 */
@XmlType(name = "ConversionObject")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConversionObject implements Serializable{
	public static final long serialVersionUID = -318745593L;

	/** fully qualified name of the source class */
	@XmlAttribute(name = "source")
	private String source;

	/** fully qualified name of the target class */
	@XmlAttribute(name = "target")
	private String target;

	/** defines if the rules for the super class of the source class are applied first */
	@XmlAttribute(name = "checkSuperClass")
	private boolean checkSuperClass;

	/** defines if empty values are not written to the target object */
	@XmlAttribute(name = "ignoreEmptyValues")
	private boolean ignoreEmptyValues;

	/** the field rules */
	@XmlElement(name = "Field")
	private List<ConversionField> fields;

	/**
	 * @return The fully qualified name of the source class
	 */
	public String getSource() {
		return this.source;
	}

	/**
	 * @return The fully qualified name of the target class
	 */
	public String getTarget() {
		return this.target;
	}

	/**
	 * @return {@code true} if the rules for the super class of the source class are applied first
	 */
	public boolean isCheckSuperClass() {
		return this.checkSuperClass;
	}

	/**
	 * @return {@code true} if empty values are not written to the target object
	 */
	public boolean isIgnoreEmptyValues() {
		return this.ignoreEmptyValues;
	}

	/**
	 * @return All {@link ConversionField}s of this {@link ConversionObject}, never {@code null}
	 */
	public List<ConversionField> getFields() {
		if(fields == null){
			fields = new ArrayList<>();
		}
		return this.fields;
	}
}
