/*
 * Holds coding scheme designators as compile-time String constants, so a class that implements
 * this interface, as CodingSchemes and DicomCodeScheme do, can use them without qualification.
 * Each value is the exact text that other code compares with equals, so spelling and letter case
 * must be kept.
 */
package com.fenvonor.dicomTk.dict;

/**
 * Declaration of constants for all valid coding scheme designators.
 */
public interface CodingSchemeDesignators {
	public static final String SCHEME_ACR = "ACR";
	public static final String SCHEME_AS4 = "AS4";
	/**
	 * The value keeps lower case and a hyphen, unlike the all-caps constant name, so a
	 * case-sensitive comparison with "ASTM-SIGPURPOSE" would not match.
	 */
	public static final String SCHEME_ASTM_SIGPURPOSE = "ASTM-sigpurpose";
	public static final String SCHEME_ART = "ART";
	public static final String SCHEME_ATC = "ATC";
	public static final String SCHEME_BARI = "BARI";
	public static final String SCHEME_BI = "BI";
	public static final String SCHEME_C4 = "C4";
	public static final String SCHEME_C5 = "C5";
	public static final String SCHEME_CD2 = "CD2";
	public static final String SCHEME_CDCA = "CDCA";
	public static final String SCHEME_CDCM = "CDCM";
	public static final String SCHEME_CDS = "CDS";
	public static final String SCHEME_CST = "CST";
	public static final String SCHEME_CTV3 = "CTV3";
	public static final String SCHEME_CVX = "CVX";
	
	public static final String SCHEME_CAS = "CAS";
	public static final String SCHEME_CE = "CE";
	
	public static final String SCHEME_DCL = "DCL";
	/**
	 * Two UIDs in CodingSchemes map to this value. Its deprecated-UID table rewrites one to the
	 * other, so findCodingSchemeUID("DCM") returns "1.2.840.10008.2.16.4" whichever entry the
	 * HashMap yields first.
	 */
	public static final String SCHEME_DCM = "DCM";
	public static final String SCHEME_DCMUID = "DCMUID";
	public static final String SCHEME_DQL = "DQL";
	
	public static final String SCHEME_E = "E";
	public static final String SCHEME_E5 = "E5";
	public static final String SCHEME_E6 = "E6";
	public static final String SCHEME_E7 = "E7";
	public static final String SCHEME_ENZC = "ENZC";
	
	public static final String SCHEME_FDDC = "FDDC";
	public static final String SCHEME_FDDX = "FDDX";
	public static final String SCHEME_FDK = "FDK";
	public static final String SCHEME_FMA = "FMA";
	
	public static final String SCHEME_HB = "HB";
	public static final String SCHEME_HHC = "HHC";
	public static final String SCHEME_HI = "HI";
	/** HL7 v2 Table. */
	public static final String SCHEME_HL7_V2 = "HL7v2 Table";
	public static final String SCHEME_HPC = "HPC";
	
	public static final String SCHEME_I10 = "I10";
	public static final String SCHEME_I10P = "I10P";
	public static final String SCHEME_I9 = "I9";
	public static final String SCHEME_I9C = "I9C";
	public static final String SCHEME_IBT = "IBT";
	public static final String SCHEME_IC2 = "IC2";
	public static final String SCHEME_ICS = "ICS";
	public static final String SCHEME_IUPC = "IUPC";
	public static final String SCHEME_IUPP = "IUPP";
	/**
	 * These values use an underscore, and dictionary lookups by designator match the text exactly,
	 * as in getCode("BS", "ISO3166_1").
	 */
	public static final String SCHEME_ISO639_1 = "ISO639_1";
	public static final String SCHEME_ISO639_2 = "ISO639_2";
	public static final String SCHEME_ISO3166_1 = "ISO3166_1";
	public static final String SCHEME_ISO5218_1 = "ISO5218_1";
	public static final String SCHEME_IUC = "IUC";
	
	public static final String SCHEME_JC8 = "JC8";
	
	public static final String SCHEME_LN = "LN";
	
	public static final String SCHEME_MCD = "MCD";
	public static final String SCHEME_MCR = "MCR";
	public static final String SCHEME_MDDX = "MDDX";
	public static final String SCHEME_MDC = "MDC";
	public static final String SCHEME_MDNS = "MDNS";
	public static final String SCHEME_MEDC = "MEDC";
	public static final String SCHEME_MEDR = "MEDR";
	public static final String SCHEME_MEDX = "MEDX";
	public static final String SCHEME_MGPI = "MGPI";
	public static final String SCHEME_MVX = "MVX";
	public static final String SCHEME_MSH = "MSH";
	
	public static final String SCHEME_NBD = "NBD";
	public static final String SCHEME_NBG = "NBG";
	public static final String SCHEME_NEU = "NEU";
	/**
	 * The value is mixed case, "NCIt", so "NCIT" would not match it.
	 */
	public static final String SCHEME_NCIT = "NCIt";
	public static final String SCHEME_NCDR = "NCDR";
	public static final String SCHEME_NDC = "NDC";
	public static final String SCHEME_NIC = "NIC";
	public static final String SCHEME_NICIP = "NICIP";
	public static final String SCHEME_NPI = "NPI";
	
	public static final String SCHEME_OHA = "OHA";
	
	public static final String SCHEME_POS = "POS";
	
	public static final String SCHEME_RADLEX = "RADLEX";
	public static final String SCHEME_RC = "RC";
	public static final String SCHEME_RFC3066 = "RFC3066";
	
	/**
	 * The value starts with 99, yet CodingSchemes.isPrivateDesignator excludes it by name, so
	 * "99SDM" counts as non-private.
	 */
	public static final String SCHEME_99SDM = "99SDM";
	public static final String SCHEME_S3 = "S3";
	public static final String SCHEME_SCPECG = "SCPECG";
	public static final String SCHEME_SNM = "SNM";
	public static final String SCHEME_SNM3 = "SNM3";
	public static final String SCHEME_SNT = "SNT";
	public static final String SCHEME_SRT = "SRT";
	/**
	 * CodingSchemes maps a UID to this designator, but DicomCodeScheme leaves it out of its list,
	 * so isValidScheme("SCT") returns false.
	 */
	public static final String SCHEME_SCT = "SCT";
	
	public static final String SCHEME_UMLS = "UMLS";
	public static final String SCHEME_UC = "UC";
	public static final String SCHEME_UCUM = "UCUM";
	public static final String SCHEME_UMD = "UMD";
	public static final String SCHEME_UML = "UML";
	public static final String SCHEME_UPC = "UPC";
	public static final String SCHEME_UPIN = "UPIN";
	
	public static final String SCHEME_W1 = "W1";
	public static final String SCHEME_W2 = "W2";
	public static final String SCHEME_W4 = "W4";
	public static final String SCHEME_WC = "WC";
	
	/**
	 * The value starts with 99 and is not one of the two excluded values, so isPrivateDesignator
	 * returns true for it and for the next constant. DicomCodeScheme still lists both as valid
	 * schemes.
	 */
	public static final String SCHEME_VISUS = "99_VISUS";
	public static final String SCHEME_OFFIS = "99_OFFIS_DCMTK";
	/**
	 * Like 99SDM, this value is excluded by name from the private check. DicomCodeScheme does not
	 * list it, so isValidScheme("99IHE") returns false.
	 */
	public static final String SCHEME_99IHE = "99IHE";
}
