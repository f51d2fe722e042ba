package com.fenvonor.dicomTk.dict;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to access the coding scheme designators and their UIDs.
 */
public class CodingSchemes implements CodingSchemeDesignators {
	/** HL7 v2 table OID prefix. */
	private static final String HL7_V2_OID_PREFIX = "2.16.840.1.113883.12";
	/** Managed list of coding scheme designators with their UIDs. */
	private static Map<String, String> codingSchemeUIDMap = new HashMap<String, String>();
	/** Managed list of coding scheme deprecated designators with their correct new UIDs. */
	private static Map<String, String> depricatedSchemeUIDMap;
	
	static {
		// fill map
		codingSchemeUIDMap.put("1.2.840.10008.2.16.4", SCHEME_DCM);
		codingSchemeUIDMap.put("1.2.840.10008.2.6.1", SCHEME_DCMUID);
		codingSchemeUIDMap.put("1.2.840.10065.1.12", SCHEME_ASTM_SIGPURPOSE);
		codingSchemeUIDMap.put("1.3.6.1.4.1.21367.100.1", SCHEME_99IHE);
		codingSchemeUIDMap.put("2.16.1", SCHEME_ISO3166_1);
		codingSchemeUIDMap.put("2.16.840.1.113883.2.1.3.2.4.21", SCHEME_NICIP);
		codingSchemeUIDMap.put("2.16.840.1.113883.3.26.1.1", SCHEME_NCIT);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.1", SCHEME_LN);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.2", SCHEME_I9C);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.3", SCHEME_I10);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.4", SCHEME_I10P);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.5", SCHEME_SRT);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.6", SCHEME_CTV3);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.8", SCHEME_UCUM);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.12", SCHEME_C4);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.13", SCHEME_CD2);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.14", SCHEME_HPC);
		// DCM is reached from two UIDs. This one is redirected by depricatedSchemeUIDMap, so
		// findCodingSchemeUID("DCM") gives the same UID whichever entry the HashMap yields first.
		codingSchemeUIDMap.put("2.16.840.1.113883.6.31", SCHEME_DCM);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.42", SCHEME_I9);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.50", SCHEME_POS);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.51", SCHEME_SNM3);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.53", SCHEME_99SDM);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.55", SCHEME_UPC);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.76", SCHEME_ACR);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.82", SCHEME_C5);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.86", SCHEME_UMLS);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.96", SCHEME_SCT);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.99", SCHEME_ISO639_1);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.100", SCHEME_ISO639_2);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.119", SCHEME_FMA);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.121", SCHEME_RFC3066);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.177", SCHEME_MSH);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.210", SCHEME_NEU);
		codingSchemeUIDMap.put("2.16.840.1.113883.6.256", SCHEME_RADLEX);
		// The bare prefix is an exact key. Longer UIDs under it are matched by prefix in
		// findCodingSchemeDesignator.
		codingSchemeUIDMap.put(HL7_V2_OID_PREFIX, SCHEME_HL7_V2);
		codingSchemeUIDMap.put("2.16.840.1.113883.15.2", SCHEME_NBD);
		codingSchemeUIDMap.put("2.16.840.1.113883.15.3", SCHEME_NBG);
	}
	
	static {
		// fill depricated scheme UID map
		depricatedSchemeUIDMap = new HashMap<String, String>();
		// Keys are outdated UIDs and values are the UIDs returned in their place. This block runs
		// after the one above, because static initializers run in textual order.
		depricatedSchemeUIDMap.put("2.16.840.1.113883.6.31", "1.2.840.10008.2.16.4");
	}
	
	/**
	 * Find and return the coding scheme designator for a given coding scheme UID.
	 * @param codingSchemeUID - the value of the coding scheme UID
	 * @return the coding scheme designator or <code>null</code> if the designator is not known
	 */
	public static String findCodingSchemeDesignator(final String codingSchemeUID) {
		String designator = null;
		
		// A null UID yields null. An exact map hit wins over the prefix rule. For example,
		// "2.16.840.1.113883.12.76" has no key, falls through to the prefix test, and returns
		// "HL7v2 Table".
		if (codingSchemeUID != null) {
			if (codingSchemeUIDMap.containsKey(codingSchemeUID)) {
				designator = codingSchemeUIDMap.get(codingSchemeUID);
			} else {
				// check whether we have a valid HL7 v2 Table UID
				if (codingSchemeUID.startsWith(HL7_V2_OID_PREFIX)) {
					designator = SCHEME_HL7_V2;
				}
			}
		}
		
		return designator;
	}
	
	/**
	 * Find and return the coding scheme UID for a given coding scheme designator.
	 * This method returns the FIRST found UID for the given designator.
	 * @param codingSchemeDesignator - the value of the coding scheme designator
	 * @return the coding scheme UID or <code>null</code> if the designtor is not known
	 */
	public static String findCodingSchemeUID(final String codingSchemeDesignator) {
		if (codingSchemeDesignator != null) {
			// This is a linear scan over a HashMap, whose iteration order is unspecified. "First"
			// therefore means any matching entry.
			Set<Map.Entry<String, String>> set = codingSchemeUIDMap.entrySet();
			for (Map.Entry<String, String> entry : set) {
				if (entry.getValue().equals(codingSchemeDesignator)) {
					String uid = entry.getKey();
					// check and handle deprecated UIDs
					if (depricatedSchemeUIDMap.containsKey(uid)) {
						uid = depricatedSchemeUIDMap.get(uid);
					}
					
					return uid;
				}
			}
		}
		return null;
	}

	/**
	 * Test whether the given coding scheme designator is a private coding scheme designator.
	 * @param csd - the coding scheme designator
	 * @return <code>true</code> if the given coding scheme designator is a private scheme
	 */
	public static boolean isPrivateDesignator(final String csd) {
		// Private means starting with "99". For example, "99_VISUS" is private, while "99IHE" and
		// "99SDM" are not. The test is case-sensitive, and null is never private.
		return csd != null && csd.startsWith("99") && !"99IHE".equals(csd) && !"99SDM".equals(csd);
	}
}
