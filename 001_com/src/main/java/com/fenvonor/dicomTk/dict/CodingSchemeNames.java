/*
 * Defines the coding scheme designator strings as constants. CodingSchemeRegistry implements this
 * interface so it can use them unqualified, and it puts most of them in its list of known schemes.
 * Each constant's value is the exact designator text, which need not match the constant name.
 * Because the registry compares with equals, case, spaces and the position of digits in these
 * values all count.
 */
package com.fenvonor.dicomTk.dict;

/*****************************************************************************/

/**
* Coding scheme designators.
*/
public interface CodingSchemeNames {

  public static final String ACR = "ACR"; //$NON-NLS-1$

  public static final String AS4 = "AS4"; //$NON-NLS-1$

  /**
   * The value is mixed case with a hyphen, unlike the constant name.
   * CodingSchemeRegistry.isKnownScheme accepts only this exact text, so "ASTM-SIGPURPOSE" is
   * reported unknown.
   */
  public static final String ASTM_SIGPURPOSE = "ASTM-sigpurpose"; //$NON-NLS-1$

  public static final String ART = "ART"; //$NON-NLS-1$

  public static final String ATC = "ATC"; //$NON-NLS-1$

  public static final String BARI = "BARI"; //$NON-NLS-1$

  public static final String BI = "BI"; //$NON-NLS-1$

  public static final String C4 = "C4"; //$NON-NLS-1$

  public static final String C5 = "C5"; //$NON-NLS-1$

  public static final String CD2 = "CD2"; //$NON-NLS-1$

  public static final String CDCA = "CDCA"; //$NON-NLS-1$

  public static final String CDCM = "CDCM"; //$NON-NLS-1$

  public static final String CDS = "CDS"; //$NON-NLS-1$

  public static final String CST = "CST"; //$NON-NLS-1$

  /**
   * CTV3 is declared here but not added by CodingSchemeRegistry's initializer, so isKnownScheme
   * returns false for its value.
   */
  public static final String CTV3 = "CTV3"; //$NON-NLS-1$

  public static final String CVX = "CVX"; //$NON-NLS-1$

  public static final String CAS = "CAS"; //$NON-NLS-1$

  public static final String CE = "CE"; //$NON-NLS-1$

  public static final String DCL = "DCL"; //$NON-NLS-1$

  public static final String DCM = "DCM"; //$NON-NLS-1$

  public static final String DCMUID = "DCMUID"; //$NON-NLS-1$

  public static final String DQL = "DQL"; //$NON-NLS-1$

  public static final String E = "E"; //$NON-NLS-1$

  public static final String E5 = "E5"; //$NON-NLS-1$

  public static final String E6 = "E6"; //$NON-NLS-1$

  public static final String E7 = "E7"; //$NON-NLS-1$

  public static final String ENZC = "ENZC"; //$NON-NLS-1$

  public static final String FDDC = "FDDC"; //$NON-NLS-1$

  public static final String FDDX = "FDDX"; //$NON-NLS-1$

  public static final String FDK = "FDK"; //$NON-NLS-1$

  /**
   * Like CTV3, FMA is not in the registry's list and is reported unknown.
   */
  public static final String FMA = "FMA"; //$NON-NLS-1$

  public static final String HB = "HB"; //$NON-NLS-1$

  public static final String HHC = "HHC"; //$NON-NLS-1$

  public static final String HI = "HI"; //$NON-NLS-1$

  /**
   * The value contains a space, so a designator compared with it must keep that space. This one is
   * also not in the registry's list.
   */
  public static final String HL7V2_TABLE = "HL7v2 Table"; //$NON-NLS-1$

  public static final String HPC = "HPC"; //$NON-NLS-1$

  public static final String I10 = "I10"; //$NON-NLS-1$

  public static final String I10P = "I10P"; //$NON-NLS-1$

  public static final String I9 = "I9"; //$NON-NLS-1$

  public static final String I9C = "I9C"; //$NON-NLS-1$

  public static final String IBT = "IBT"; //$NON-NLS-1$

  public static final String IC2 = "IC2"; //$NON-NLS-1$

  public static final String ICS = "ICS"; //$NON-NLS-1$

  public static final String IUPC = "IUPC"; //$NON-NLS-1$

  public static final String IUPP = "IUPP"; //$NON-NLS-1$

  public static final String ISO639_1 = "ISO639_1"; //$NON-NLS-1$

  public static final String ISO639_2 = "ISO639_2"; //$NON-NLS-1$

  public static final String ISO3166_1 = "ISO3166_1"; //$NON-NLS-1$

  public static final String ISO5218_1 = "ISO5218_1"; //$NON-NLS-1$

  public static final String IUC = "IUC"; //$NON-NLS-1$

  public static final String JC8 = "JC8"; //$NON-NLS-1$

  /**
   * LN is one of the constants CodingSchemeRegistry does not add, so isKnownScheme returns false
   * for it. MDC and MSH below are left out in the same way.
   */
  public static final String LN = "LN"; //$NON-NLS-1$

  public static final String MCD = "MCD"; //$NON-NLS-1$

  public static final String MCR = "MCR"; //$NON-NLS-1$

  public static final String MDDX = "MDDX"; //$NON-NLS-1$

  public static final String MDC = "MDC"; //$NON-NLS-1$

  public static final String MDNS = "MDNS"; //$NON-NLS-1$

  public static final String MEDC = "MEDC"; //$NON-NLS-1$

  public static final String MEDR = "MEDR"; //$NON-NLS-1$

  public static final String MEDX = "MEDX"; //$NON-NLS-1$

  public static final String MGPI = "MGPI"; //$NON-NLS-1$

  public static final String MVX = "MVX"; //$NON-NLS-1$

  public static final String MSH = "MSH"; //$NON-NLS-1$

  /**
   * NBD, NBG, NEU and the following NCIT are all absent from the registry's list, so none of them
   * counts as known.
   */
  public static final String NBD = "NBD"; //$NON-NLS-1$

  public static final String NBG = "NBG"; //$NON-NLS-1$

  public static final String NEU = "NEU"; //$NON-NLS-1$

  /**
   * The value is "NCIt" with a lowercase t, so any equality check against it must use that exact
   * casing.
   */
  public static final String NCIT = "NCIt"; //$NON-NLS-1$

  public static final String NCDR = "NCDR"; //$NON-NLS-1$

  public static final String NDC = "NDC"; //$NON-NLS-1$

  public static final String NIC = "NIC"; //$NON-NLS-1$

  /**
   * NICIP and RADLEX below are also left out of the registry's list.
   */
  public static final String NICIP = "NICIP"; //$NON-NLS-1$

  public static final String NPI = "NPI"; //$NON-NLS-1$

  public static final String OHA = "OHA"; //$NON-NLS-1$

  public static final String POS = "POS"; //$NON-NLS-1$

  public static final String RADLEX = "RADLEX"; //$NON-NLS-1$

  public static final String RC = "RC"; //$NON-NLS-1$

  public static final String RFC3066 = "RFC3066"; //$NON-NLS-1$

  /**
   * The value puts the digits first ("99SDM"), while the constant name puts them last. This
   * constant is in the registry, and getSchemes(true) returns it as the first element, because
   * digits sort before letters and before '_'.
   */
  public static final String SDM_99 = "99SDM"; //$NON-NLS-1$

  public static final String S3 = "S3"; //$NON-NLS-1$

  public static final String SCPECG = "SCPECG"; //$NON-NLS-1$

  public static final String SNM = "SNM"; //$NON-NLS-1$

  public static final String SNM3 = "SNM3"; //$NON-NLS-1$

  public static final String SNT = "SNT"; //$NON-NLS-1$

  public static final String SRT = "SRT"; //$NON-NLS-1$

  /**
   * SCT and UMLS are not added to the registry's list, unlike SRT just above.
   */
  public static final String SCT = "SCT"; //$NON-NLS-1$

  public static final String UMLS = "UMLS"; //$NON-NLS-1$

  public static final String UC = "UC"; //$NON-NLS-1$

  public static final String UCUM = "UCUM"; //$NON-NLS-1$

  public static final String UMD = "UMD"; //$NON-NLS-1$

  public static final String UML = "UML"; //$NON-NLS-1$

  public static final String UPC = "UPC"; //$NON-NLS-1$

  public static final String UPIN = "UPIN"; //$NON-NLS-1$

  public static final String W1 = "W1"; //$NON-NLS-1$

  public static final String W2 = "W2"; //$NON-NLS-1$

  public static final String W4 = "W4"; //$NON-NLS-1$

  public static final String WC = "WC"; //$NON-NLS-1$

  /** Private coding scheme designator of the vendor */
  public static final String VENDOR_99 = "99_VISUS";

  /**
   * Its value starts with "99_", so in the registry's sorted array it comes after "99SDM", because
   * '_' sorts after 'S'.
   */
  public static final String OFFIS_DCMTK_99 = "99_OFFIS_DCMTK";

  /**
   * Declared last but not added to the registry's list, so isKnownScheme("99IHE") returns false.
   */
  public static final String IHE_99 = "99IHE"; //$NON-NLS-1$

} /* interface CodingSchemeNames */
