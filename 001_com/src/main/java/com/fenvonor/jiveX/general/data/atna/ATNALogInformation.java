/*
 * Holds a required application name and a map of string attributes for a log entry. setAttribute
 * silently drops null or empty values, so hasAttribute stays false for them. Equality and hash are
 * based on the application and the map contents.
 */
package com.fenvonor.jiveX.general.data.atna;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class ATNALogInformation implements Serializable {
	private static final long serialVersionUID = -5128524586490096352L;
	private final String application;
	private final Map<String, String> attributes;

	public ATNALogInformation(final String application) {
		// The empty string is rejected as well, although the message mentions only null.
		if (application == null || "".equals(application)) {
			throw new IllegalArgumentException("application must not be null!");
		}
		this.application = application;
		// Hashtable rejects null keys, so hasAttribute and getAttribute throw NullPointerException
		// when passed null.
		attributes = new Hashtable<String, String>();
	}

	public boolean hasAttribute(final String attribute) {
		return attributes.containsKey(attribute);
	}

	public void setAttribute(final String attribute, final String value) {
		if (attribute == null) {
			throw new IllegalArgumentException("attribute must not be null!");
		}
		// An empty value is ignored rather than removing the key, so an earlier value for the same
		// attribute stays in place.
		if (value == null || "".equals(value)) {
			return;
		}
		attributes.put(attribute, value);
	}

	/**
	 * Returns null for an attribute never set, or set only with a null or empty value.
	 */
	public String getAttribute(final String attribute) {
		return attributes.get(attribute);
	}

	public String getApplication() {
		return application;
	}

	@Override
	public String toString() {
		return "ATNALogInformation [application=" + application + ", attributes=" + attributes + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((application == null) ? 0 : application.hashCode());
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ATNALogInformation other = (ATNALogInformation) obj;
		if (application == null) {
			if (other.application != null) {
				return false;
			}
		} else if (!application.equals(other.application)) {
			return false;
		}
		if (attributes == null) {
			if (other.attributes != null) {
				return false;
			}
		} else if (!attributes.equals(other.attributes)) {
			return false;
		}
		return true;
	}
}
