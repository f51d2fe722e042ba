package com.fenvonor.dicommail.data;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.util.encoders.Hex;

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
    	return decodeValue(attributes.get("2.5.4.42"));
    }
    
	public final String getSurname() {
    	return decodeValue(attributes.get("2.5.4.4"));
    }

	/**
	 * Decodes a "#"-prefixed hex DER string value; any other value is returned as it stands.
	 */
	private static String decodeValue(String value) {
		if (value != null && value.startsWith("#")) {
			try {
				ASN1Primitive primitive = ASN1Primitive.fromByteArray(Hex.decode(value.substring(1)));
				if (primitive instanceof ASN1String) {
					return ((ASN1String) primitive).getString();
				}
			} catch (Exception e) {
				// not DER: the raw value is returned
			}
		}
		return value;
	}

	/**
	 * The principal's name names the e-mail address by its OID, the value being "#" and the hex
	 * of its DER encoding (an IA5String); a value that does not decode is returned as it stands.
	 */
	public final String getEmail() {
		return decodeValue(attributes.get("1.2.840.113549.1.9.1"));
	}
}
