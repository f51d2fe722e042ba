package com.fenvonor.jiveX.general.data.xds.saml.core;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the subject of an assertion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Subject")
public class Subject implements Serializable {
	/**
	 * Confirmation starts as BEARER, and that value stays in effect when the confirmation
	 * attribute is missing from the XML.
	 */
	private static final long serialVersionUID = -3762261579976171178L;
	/** The principal. */
	@XmlAttribute(name = "principal")
	private String principal;

	/** The confirmation. */
	@XmlAttribute(name = "confirmation")
	private Confirmation confirmation = Confirmation.BEARER;

	/**
	 * Gets the confirmation.
	 *
	 * @return the confirmation
	 */
	public Confirmation getConfirmation() {
		return confirmation;
	}

	/**
	 * Gets the principal.
	 *
	 * @return the principal
	 */
	public String getPrincipal() {
		return principal;
	}

	/**
	 * Sets the principal.
	 *
	 * @param principal the new principal
	 */
	public void setPrincipal(final String principal) {
		this.principal = principal;
	}

	/**
	 * Sets the confirmation.
	 *
	 * @param confirmation the new confirmation
	 */
	public void setConfirmation(final Confirmation confirmation) {
		// Accepts null, which replaces the BEARER default. equals and hashCode both allow for a
		// null confirmation.
		this.confirmation = confirmation;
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
		// An enum's hashCode is identity-based, so this hash can differ between JVM runs and
		// should not be stored.
		result = prime * result + ((confirmation == null) ? 0 : confirmation.hashCode());
		result = prime * result + ((principal == null) ? 0 : principal.hashCode());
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
		Subject other = (Subject) obj;
		// For an enum, equals gives the same result as ==.
		if (confirmation == null) {
			if (other.confirmation != null) {
				return false;
			}
		} else if (!confirmation.equals(other.confirmation)) {
			return false;
		}
		if (principal == null) {
			if (other.principal != null) {
				return false;
			}
		} else if (!principal.equals(other.principal)) {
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
		return "Subject [principal=" + principal + ", confirmation=" + confirmation + "]";
	}
}
