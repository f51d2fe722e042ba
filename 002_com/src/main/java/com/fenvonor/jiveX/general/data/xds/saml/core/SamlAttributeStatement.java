package com.fenvonor.jiveX.general.data.xds.saml.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Used to represent attribute statements contained in the assertion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SamlAttributeStatement")
public class SamlAttributeStatement implements Serializable {

	private static final long serialVersionUID = 8836385357799987337L;

	/**
	 * Both lists start empty, but the setters accept any list, including null, which is why equals
	 * and hashCode check for null.
	 */
	@XmlElement(name = "StringAttribute")
	private List<StringAttribute> stringAttributes = new ArrayList<StringAttribute>();

	@XmlElement(name = "CodedAttribute")
	private List<CodedAttribute> codedAttributes = new ArrayList<CodedAttribute>();

	/**
	 * Gets the string attributes.
	 *
	 * @return the string attributes
	 */
	public List<StringAttribute> getStringAttributes() {
		// Returns the live list, not a copy, so adding to it changes this statement.
		return stringAttributes;
	}

	/**
	 * Sets the string attributes.
	 *
	 * @param strAttrs the new string attributes
	 */
	public void setStringAttributes(List<StringAttribute> strAttrs) {
		this.stringAttributes = strAttrs;
	}

	/**
	 * Gets the coded attributes.
	 *
	 * @return the coded attributes
	 */
	public List<CodedAttribute> getCodedAttributes() {
		return codedAttributes;
	}

	/**
	 * Sets the coded attributes.
	 *
	 * @param codedAttributes the new coded attributes
	 */
	public void setCodedAttributes(List<CodedAttribute> codedAttributes) {
		this.codedAttributes = codedAttributes;
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		return "AttributeStatement [ stringAttributes=" + stringAttributes + ", codedAttributes=" + codedAttributes + "]";
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SamlAttributeStatement other = (SamlAttributeStatement) obj;
		if (stringAttributes == null) {
			if (other.stringAttributes != null) {
				return false;
			}
		} else if (!stringAttributes.equals(other.stringAttributes)) {
			return false;
		}
		// Lists are compared element by element in order, so the same attributes in a different
		// order make two statements unequal.
		return codedAttributes == null ? (other.codedAttributes == null) : codedAttributes.equals(other.codedAttributes);
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// List.hashCode also depends on order, which keeps this hash consistent with equals.
		result = prime * result + (stringAttributes == null ? 0 : stringAttributes.hashCode());
		result = prime * result + (codedAttributes == null ? 0 : codedAttributes.hashCode());
		return result;
	}
}
