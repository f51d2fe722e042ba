package com.fenvonor.tools.conversion.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A <b>ConversionConverter</b> entry used as transformation between to data types.
 *
 */
@XmlType(name = "Converter")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConversionConverter implements Serializable{
	/**
	 * With FIELD access JAXB fills the annotated fields directly, so the setters are never called
	 * while unmarshalling.
	 */
	public static final long serialVersionUID = -497298729L;
	
	/** the type of this {@link ConversionConverter} */
	@XmlAttribute(name = "type")
	private ConverterType type;
	
	/** the format source data the target data has been transformed from */
	@XmlAttribute(name = "sourceFormat")
	private String sourceFormat;
	
	/** the format the target data has been transformed to from source data */
	@XmlAttribute(name = "targetFormat")
	private String targetFormat;
	
	/** defines is the data has been converted to {@link Date} */
	@XmlAttribute(name = "asDate")
	private boolean asDate;
	

	/**
	 * Returns the {@link ConverterType} of this {@link ConversionConverter}.
	 * 
	 * @return The {@link ConverterType} defined for this {@link ConversionConverter}
	 */
	public ConverterType getType() {
		// Null when the Converter element has no type attribute.
		return type;
	}

	/**
	 * Sets the {@link ConverterType} for this {@link ConversionConverter}.
	 * 
	 * @param type The {@link ConverterType} to be set
	 */
	public void setType(ConverterType type) {
		this.type = type;
	}

	/**
	 * Returns the source format of this {@link ConversionConverter}.
	 * 
	 * @return The source format of this {@link ConversionConverter}
	 */
	public String getSourceFormat() {
		// Null when the sourceFormat attribute is absent.
		return this.sourceFormat;
	}

	/**
	 * Sets a new source format for this {@link ConversionConverter}.
	 * 
	 * @param sourceFormat The new source format for this {@link ConversionConverter}
	 */
	public void setSourceFormat(String sourceFormat) {
		this.sourceFormat = sourceFormat;
	}

	/**
	 * Returns the target format of this {@link ConversionConverter}.
	 * 
	 * @return The target format of this {@link ConversionConverter}
	 */
	public String getTargetFormat() {
		// Null when the targetFormat attribute is absent.
		return this.targetFormat;
	}

	/**
	 * Sets a new target format for this {@link ConversionConverter}.
	 * 
	 * @param targetFormat The new target format for this {@link ConversionConverter}
	 */
	public void setTargetFormat(String targetFormat) {
		this.targetFormat = targetFormat;
	}

	/**
	 * Defines if the this {@link ConversionConverter} transforms the data into a {@link Date}.
	 * 
	 * @param asDate {@code true} if the data after transformation by this {@link ConversionConverter} is a {@link Date}, {@code false} if the date is transformed to another other type
	 */
	public void setAsDate(boolean asDate) {
		// Because the field is primitive, a missing asDate attribute reads as false, not null.
		this.asDate = asDate;
	}

	/**
	 * Returns if the this {@link ConversionConverter} transforms the data into a {@link Date}.
	 * 
	 * @return {@code true} if the data after transformation by this {@link ConversionConverter} is a {@link Date}, {@code false} if the date is transformed to another other type
	 */
	public boolean isAsDate() {
		// False both when the attribute says false and when it is absent.
		return this.asDate;
	}
}
