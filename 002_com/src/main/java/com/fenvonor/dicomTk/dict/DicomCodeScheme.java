package com.fenvonor.dicomTk.dict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Provides access to the registed coding scheme designators.</p>
 * 
 * <p>Not all designators of {@link CodingSchemeDesignators} are handed back by this class, e.g. CE, ENZC, FDDX
 * and SCT are left out. The private designators 99_VISUS and 99_OFFIS_DCMTK are added as convenance service.</p>
 */
public class DicomCodeScheme implements CodingSchemeDesignators {
	/**
	 * Entries are added only by the static block below and are never changed afterwards. Insertion
	 * order is the unsorted order handed to callers.
	 */
	private static final List<String> schemeList = new ArrayList<String>();
	
	static {
		schemeList.add(SCHEME_ACR);
		schemeList.add(SCHEME_AS4);
		schemeList.add(SCHEME_ASTM_SIGPURPOSE);
		schemeList.add(SCHEME_ART);
		schemeList.add(SCHEME_ATC);
		schemeList.add(SCHEME_BARI);
		schemeList.add(SCHEME_BI);
		schemeList.add(SCHEME_C4);
		schemeList.add(SCHEME_C5);
		schemeList.add(SCHEME_CD2);
		schemeList.add(SCHEME_CDCA);
		schemeList.add(SCHEME_CDCM);
		schemeList.add(SCHEME_CDS);
		schemeList.add(SCHEME_CST);
		schemeList.add(SCHEME_CVX);
		
		schemeList.add(SCHEME_CAS);
		
		schemeList.add(SCHEME_DCL);
		schemeList.add(SCHEME_DCM);
		schemeList.add(SCHEME_DCMUID);
		schemeList.add(SCHEME_DQL);
		
		schemeList.add(SCHEME_E);
		schemeList.add(SCHEME_E5);
		schemeList.add(SCHEME_E6);
		schemeList.add(SCHEME_E7);
		
		
		schemeList.add(SCHEME_FDDC);
		schemeList.add(SCHEME_FDK);
		
		schemeList.add(SCHEME_HB);
		schemeList.add(SCHEME_HHC);
		schemeList.add(SCHEME_HI);
		schemeList.add(SCHEME_HPC);
		
		schemeList.add(SCHEME_I10);
		schemeList.add(SCHEME_I10P);
		schemeList.add(SCHEME_I9);
		schemeList.add(SCHEME_I9C);
		schemeList.add(SCHEME_IBT);
		schemeList.add(SCHEME_IC2);
		schemeList.add(SCHEME_ICS);
		schemeList.add(SCHEME_IUPC);
		schemeList.add(SCHEME_IUPP);
		schemeList.add(SCHEME_ISO639_1);
		schemeList.add(SCHEME_ISO639_2);
		schemeList.add(SCHEME_ISO3166_1);
		schemeList.add(SCHEME_ISO5218_1);
		schemeList.add(SCHEME_IUC);
		
		schemeList.add(SCHEME_JC8);
		
		schemeList.add(SCHEME_MCD);
		schemeList.add(SCHEME_MCR);
		schemeList.add(SCHEME_MDDX);
		schemeList.add(SCHEME_MDNS);
		schemeList.add(SCHEME_MEDC);
		schemeList.add(SCHEME_MEDR);
		schemeList.add(SCHEME_MEDX);
		schemeList.add(SCHEME_MGPI);
		schemeList.add(SCHEME_MVX);
		
		schemeList.add(SCHEME_NCDR);
		schemeList.add(SCHEME_NDC);
		schemeList.add(SCHEME_NIC);
		schemeList.add(SCHEME_NPI);
		
		schemeList.add(SCHEME_OHA);
		
		schemeList.add(SCHEME_POS);
		
		schemeList.add(SCHEME_RC);
		schemeList.add(SCHEME_RFC3066);
		
		schemeList.add(SCHEME_99SDM);
		schemeList.add(SCHEME_S3);
		schemeList.add(SCHEME_SCPECG);
		schemeList.add(SCHEME_SNM);
		schemeList.add(SCHEME_SNM3);
		schemeList.add(SCHEME_SNT);
		schemeList.add(SCHEME_SRT);
		
		schemeList.add(SCHEME_UC);
		schemeList.add(SCHEME_UCUM);
		schemeList.add(SCHEME_UMD);
		schemeList.add(SCHEME_UML);
		schemeList.add(SCHEME_UPC);
		schemeList.add(SCHEME_UPIN);
		
		schemeList.add(SCHEME_W1);
		schemeList.add(SCHEME_W2);
		schemeList.add(SCHEME_W4);
		schemeList.add(SCHEME_WC);
		
		// These start with "99" and count as private in CodingSchemes.isPrivateDesignator, yet
		// isValidScheme accepts them.
		schemeList.add(SCHEME_VISUS);
		schemeList.add(SCHEME_OFFIS);
	}
	
	/**
	 * Test whether the given scheme designator is a registed and valid scheme designator.
	 * @param scheme - the registed scheme designator
	 * @return <code>true</code> if the given designator is a registed and valid scheme designator, <code>false</code> otherwise
	 */
	public static boolean isValidScheme(final String scheme) {
		if (scheme != null) {
			// Exact, case-sensitive linear search, so "dcm" is not valid while "DCM" is.
			return schemeList.contains(scheme);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a list of all registered coding scheme designators.
	 * @return a copy of the list of all registered coding scheme designators.
	 */
	public static List<String> getAllSchemes() {
		// A new list is built on every call, so callers may modify it without affecting
		// schemeList.
		List<String> clone = new ArrayList<String>(schemeList.size());
		clone.addAll(schemeList);
		return clone;
	}

	/**
	 * Returns all schemes as String array. If sorted is set to <code>true</code>
	 * the schemes are alphabetically sorted.
	 * @param sorted - whether the schemes are to be sorted alphabetically
	 * @return an array of all schemes
	 */
	public static String[] getAllSchemes(final boolean sorted) {
		List<String> clone = new ArrayList<String>(schemeList.size());
		clone.addAll(schemeList);
		if (sorted) {
			// Natural String order compares character codes. Digits sort before upper case and
			// upper case before lower case, so "99SDM" comes before "ACR".
			Collections.sort(clone);
		}
		return clone.toArray(new String[clone.size()]);
	}
}
