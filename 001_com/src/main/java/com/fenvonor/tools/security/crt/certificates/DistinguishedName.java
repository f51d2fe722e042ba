package com.fenvonor.tools.security.crt.certificates;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * An utility class for parsing and storing X500Principal information.
 * 
 */
public class DistinguishedName {

	/**
	 * Maps each attribute name, as spelled in the principal's name string, to its value. Lookups
	 * are case-sensitive.
	 */
	private final Map<String,String> attributes;

	/**
	 * Creates a new {@link DistinguishedName} instance on base of
	 * an {@link X500Principal} instance.
	 * 
	 * @param principal The target X500Principal.
	 */
	public DistinguishedName(final X500Principal principal) {
		this.attributes = new HashMap<String,String>();

		// Each comma-separated part is kept only if it splits into exactly one name and one value.
		// For example, "CN=Test CA, O=Example" gives CN -> "Test CA" and O -> "Example". A part
		// holding no '=' or more than one '=' is skipped.
		// The surname and given name are named by keyword, not by OID.
		final Map<String,String> keywords = new HashMap<String,String>();
		keywords.put("2.5.4.42", "givenName");
		keywords.put("2.5.4.4", "SN");
		final String[] parts = principal.getName(X500Principal.RFC2253, keywords).split("(?<!\\\\),");
		if (parts != null) { 
			for (int i=0; i<parts.length; i++) {
				if (parts[i] != null) {
					final String[] pair = parts[i].trim().split("=");
					if (pair != null && pair.length == 2) {
						if (pair[0] != null && pair[1] != null) {
							// If a name appears more than once, such as several OU or DC parts,
							// only the last value stays in the map.
							attributes.put(pair[0].trim(), pair[1].trim());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a single attribute identified by 
	 * the given attribute name.
	 *   
	 * @param name The target attribute name.
	 * @return The attribute value.
	 */
	public final String getAttribute(final String name) {
		// Returns null when the name is absent. The name must match the stored key exactly,
		// including letter case.
		return this.attributes.get(name);
	}
	
	/**
	 * Returns the attribute CN (Common Name).
	 * 
	 * @return The associated attribute value.
	 */
	public final String getCommonName() {
		return getAttribute("CN");
	}

	/**
	 * Returns the attribute L (Locality).
	 * 
	 * @return The associated attribute value. 
	 */
	public final String getLocality() {
		return getAttribute("L");
		
	}

	/**
	 * Returns the attribute ST (State)
	 * 
	 * @return The associated attribute value. 
	 */
	public final String getState() {
		return getAttribute("ST");
	}

	/**
	 * Returns the attribute O (Organization).
	 * 
	 * @return The associated attribute value. 
	 */
	public final String getOrganization() {
		return getAttribute("O");
	}

	/**
	 * Returns the attribute OU (Organization Unit).
	 * 
	 * @return The associated attribute value. 
	 */
	public final String getOrganizationUnit() {
		return getAttribute("OU");
	}
	
	/**
	 * Returns the attribute C (Country). 
	 * 
	 * @return The associated attribute value.
	 */
	public final String getCountry() {
		return getAttribute("C");
	}
	
	/**
	 * Returns the attribute STREET (Street).
	 * 
	 * @return The associated attribute value.
	 */
	public final String getStreet() {
		return getAttribute("STREET");
	}
	
	/**
	 * Returns the attribute DC (Domain Component).
	 * 
	 * @return The associated attribute value.
	 */
	public final String getDomainComponent() {
		return getAttribute("DC");
	}

	/**
	 * Returns the attribute UID (User ID).
	 * @return The associated attribute value.
	 */
	public final String getUserId() {
		return getAttribute("UID");
	}
	
	/**
	 * Returns the attribute 'given name' (first name).
	 * @return The associated attribute value.
	 */
	public final String getGivenName() {
		return getAttribute("givenName");
	}

	/**
	 * Returns the attribute SN (Surname).
	 * @return The associated attribute value.
	 */
	public final String getSurname() {
		return getAttribute("SN");
	}
	
}
