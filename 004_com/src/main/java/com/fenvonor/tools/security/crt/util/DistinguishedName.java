package com.fenvonor.tools.security.crt.util;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * The class <code>DistinguishedName</code> allows access to certificate subject and issuer information
 * 
 */
public class DistinguishedName {

	// Hidden
	private final Map<String, String> attributes = new HashMap<String, String>();

	// ===========================================================================================
	// Public
	// ===========================================================================================

	/**
	 * @param principal the principal whose name attributes are read
	 */
	public DistinguishedName(final X500Principal principal) {
		// X500Principal.getName(RFC2253, oidMap) returns the RFC 2253 form of the name, with the
		// givenName and SN keywords added. Its attribute keys, such as CN, O or OU, are the strings
		// the getters below look up.
		final Map<String, String> oidMap = new HashMap<String, String>();
		oidMap.put("2.5.4.42", "givenName");
		oidMap.put("2.5.4.4", "SN");
		final String[] attrs = principal.getName(X500Principal.RFC2253, oidMap).split("(?<!\\\\),");

		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				if (attrs[i] != null) {
					// Each piece is split at '='. A piece that does not give exactly two parts is
					// not stored, for example one whose value holds a further '='.
					final String[] parts = attrs[i].trim().split("=");
					if (parts != null && parts.length == 2) {
						if (parts[0] != null && parts[1] != null) {
							// When a key occurs more than once, such as DC or OU, only the value
							// that comes last in the name string is kept.
							this.attributes.put(parts[0].trim(), parts[1].trim());
						}
					}
				}
			}
		}
	}

	// ===========================================================================================
	// Getter
	// ===========================================================================================

	/**
	 * @param attributeKey
	 * @return attribute, or <code>null</code> if attribute is not defined
	 */
	public final String getAttribute(final String attributeKey) {
		// The lookup is case-sensitive and must match the key exactly as it appears in the name
		// string.
		return this.attributes.get(attributeKey);
	}

	/**
	 * @return attribute <code>CN</code> or <code>null</code>
	 */
	public final String getCommonName() {
		return this.attributes.get("CN");
	}

	/**
	 * @return attribute <code>L</code> or <code>null</code>
	 */
	public final String getLocality() {
		return this.attributes.get("L");
	}

	/**
	 * @return attribute <code>ST</code> or <code>null</code>
	 */
	public final String getState() {
		return this.attributes.get("ST");
	}

	/**
	 * @return attribute <code>O</code> or <code>null</code>
	 */
	public final String getOrganization() {
		return this.attributes.get("O");
	}

	/**
	 * @return attribute <code>OU</code> or <code>null</code>
	 */
	public final String getOrganizationalUnit() {
		return this.attributes.get("OU");
	}

	/**
	 * @return attribute <code>C</code> or <code>null</code>
	 */
	public final String getCountry() {
		return this.attributes.get("C");
	}

	/**
	 * @return attribute <code>STREET</code> or <code>null</code>
	 */
	public final String getStreet() {
		return this.attributes.get("STREET");
	}

	/**
	 * @return attribute <code>DC</code> or <code>null</code>
	 */
	public final String getDomainComponent() {
		return this.attributes.get("DC");
	}

	/**
	 * @return attribute <code>UID</code> or <code>null</code>
	 */
	public final String getUserId() {
		return this.attributes.get("UID");
	}

	/**
	 * @return attribute <code>givenName</code> or <code>null</code>
	 */
	public final String getGivenName() {
		return this.attributes.get("givenName");
	}

	/**
	 * @return attribute <code>SN</code> or <code>null</code>
	 */
	public final String getSurname() {
		return this.attributes.get("SN");
	}	
}
