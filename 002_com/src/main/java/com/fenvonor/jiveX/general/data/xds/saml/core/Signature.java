package com.fenvonor.jiveX.general.data.xds.saml.core;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class Signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Signature")
public class Signature implements Serializable {

	private static final long serialVersionUID = -8884448759828556071L;

	/** Suppress the inclusion of KeyInfo within each Signature. */
	@XmlAttribute(name = "suppressKeyInfo")
	private boolean suppressKeyInfo;

	@XmlElement(name = "Keystore")
	private Keystore keystore;

	/**
	 * Instantiates a new signature.
	 */
	public Signature() {

	}

	/**
	 * Gets the keystore.
	 *
	 * @return the keystore
	 */
	public Keystore getKeystore() {
		return keystore;
	}

	/**
	 * Sets the keystore.
	 *
	 * @param keystore the new keystore
	 */
	public void setKeystore(Keystore keystore) {

		this.keystore = keystore;
	}

	/**
	 * @return the suppressKeyInfo
	 */
	public boolean isSuppressKeyInfo() {
		return suppressKeyInfo;
	}

	/**
	 * @param suppressKeyInfo the suppressKeyInfo to set
	 */
	public void setSuppressKeyInfo(boolean suppressKeyInfo) {
		this.suppressKeyInfo = suppressKeyInfo;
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
		// Only the keystore takes part here, and equals compares the same single field. Two
		// signatures that differ only in suppressKeyInfo are therefore equal and share a hash.
		result = prime * result + ((keystore == null) ? 0 : keystore.hashCode());
		return result;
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
		Signature other = (Signature) obj;
		if (keystore == null) {
			if (other.keystore != null) {
				return false;
			}
		} else if (!keystore.equals(other.keystore)) {
			return false;
		}
		return true;
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		// suppressKeyInfo does not appear in this output.
		return "Signature [jks=" + keystore + "]";
	}
}
