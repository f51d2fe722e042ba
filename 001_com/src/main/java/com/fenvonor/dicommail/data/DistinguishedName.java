package com.fenvonor.dicommail.data;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Splits the principal's name on "," and then on "=". An entry without exactly one "=" is dropped,
 * a repeated key such as OU keeps only its last value, and values keep any escape backslashes.
 */
public class DistinguishedName {
	private final Map<String, String> attributes = new HashMap<String, String>();
	
	public DistinguishedName(X500Principal principal) {
		String dnString = principal.getName();
		
		String[] entries = dnString.split(",");
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i] != null) {
					String[] tuple = entries[i].trim().split("=");
					if (tuple!=null && tuple.length == 2 && tuple[0]!=null && tuple[1] != null) {
						attributes.put(tuple[0].trim(), tuple[1].trim());
					}
				}
			}
		}
	}

	/**
	 * Keys are case-sensitive; a key that is absent returns null.
	 */
	public final String getAttribute(String key) {
		return attributes.get(key);
	}
    
	public final String getCommonName() {
		return attributes.get("CN");
	}
    
	public final String getLocality() {
    	return attributes.get("L");
    }
    
	public final String getStateOrProvince() {
    	return attributes.get("ST");
    }
    
	public final String getOrganization() {
    	return attributes.get("O");
    }
    
	public final String getOrganizationalUnit() {
    	return attributes.get("OU");
    }
    
	public final String getCountry() {
    	return attributes.get("C");
    }
    
	public final String getStreet() {
    	return attributes.get("STREET");
    }
    
	public final String getDomainComponent() {
    	return attributes.get("DC");
    }
    
	public final String getUserId() {
    	return attributes.get("UID");
    }
    
	public final String getGivenName() {
    	return attributes.get("givenName");
    }
    
	public final String getSurname() {
    	return attributes.get("SN");
    }
}
