package com.fenvonor.jiveX.general.data.xds.saml.core;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a time slot for an assertion lifetime
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "condition")
public class Condition implements Serializable {

	private static final long serialVersionUID = 6054500386083819595L;
	@XmlAttribute(name = "audience")
	private String audience;
	/**
	 * Both time attributes are plain ints, so an attribute missing from the XML unmarshals as 0.
	 */
	@XmlAttribute(name = "notonorafter")
	private int notOnOrAfter;
	@XmlAttribute(name = "notbefore")
	private int notBefore;

	/**
	 * Instantiates a new condition.
	 */
	public Condition() {

	}

	/**
	 * Gets the audience.
	 *
	 * @return the audience
	 */
	public String getAudience() {
		return audience;
	}

	/**
	 * Sets the audience.
	 *
	 * @param audience the new audience
	 */
	public void setAudience(final String audience) {
		this.audience = audience;
	}

	/**
	 * Sets the not before.
	 *
	 * @param notBefore the new not before
	 */
	public void setNotBefore(int notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * Gets the not before.
	 *
	 * @return the not before
	 */
	public int getNotBefore() {
		return notBefore;
	}

	/**
	 * Gets the not on or after.
	 *
	 * @return the notOnOrAfter
	 */
	public int getNotOnOrAfter() {
		return notOnOrAfter;
	}

	/**
	 * Sets the not on or after.
	 *
	 * @param notOnOrAfter the notOnOrAfter to set
	 */
	public void setNotOnOrAfter(final int notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
	@Override
	public int hashCode() {
		// Uses the same two fields as equals (audience and notOnOrAfter), so change both methods
		// together. For example, a null audience with notOnOrAfter 5 gives 31 * 31 + 5 = 966.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((audience == null) ? 0 : audience.hashCode());
		result = prime * result + notOnOrAfter;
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
		// The getClass comparison means a subclass instance never equals a Condition.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Condition other = (Condition) obj;
		// A null audience matches only another null audience.
		if (audience == null) {
			if (other.audience != null) {
				return false;
			}
		} else if (!audience.equals(other.audience)) {
			return false;
		}

		return notOnOrAfter == other.notOnOrAfter;
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		return "Condition [audience=" + audience + ", notonorafter=" + notOnOrAfter + "]";
	}
}
