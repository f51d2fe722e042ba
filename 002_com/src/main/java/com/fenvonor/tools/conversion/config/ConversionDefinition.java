package com.fenvonor.tools.conversion.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <b>ConversionDefinition</b> contains customer specific configuration entries on how to handle business object data affected by a {@link ConversionProcess}.
 *
 */
@XmlRootElement(name = "ConversionDefinition")
@XmlType(name = "ConversionDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConversionDefinition implements Serializable{
	/**
	 * JAXB writes the ConversionObject elements straight into the field (FIELD access), so
	 * setObjects is never used while unmarshalling.
	 */
	public static final long serialVersionUID = -54454784L;
	
	/** the configured data objects */
	@XmlElement(name = "ConversionObject")
	private List<ConversionObject> objects;

	/**
	 * Returns all {@link ConversionObject}s contained in this {@link ConversionDefinition}.
	 * <br>
	 * If {@link ConversionObject}s are loaded from an XML file, this {@link List} is initialized containing the respective objects.
	 * 
	 * @return A {@link List} with all objects for this {@link ConversionDefinition}
	 */
	public List<ConversionObject> getObjects() {
		// A document without ConversionObject elements leaves the field null. The lazy list means
		// callers always get a list they can modify, and additions are kept.
		if(objects == null){
			objects = new ArrayList<>();
		}
		return this.objects;
	}

	/**
	 * Sets a {@link List} of {@link ConversionObject}s for this {@link ConversionDefinition}
	 * 
	 * @param objects The {@link List} to be set
	 */
	public void setObjects(List<ConversionObject> objects) {
		// The list is stored as is, so later changes by the caller show here. Null is allowed and
		// becomes an empty list on the next get.
		this.objects = objects;
	}
}
