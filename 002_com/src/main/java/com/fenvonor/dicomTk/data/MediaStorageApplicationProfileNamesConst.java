/*
 * Holds the profile name strings that the profile classes hand to their superclass constructor.
 * Each shown profile's no-argument constructor picks one of these, and the constructors that take
 * a name check it by substring, so the spelling of these values matters.
 */
package com.fenvonor.dicomTk.data;

/**
 * Interface that provides constants for the names of the media storage application profiles.
 */
public interface MediaStorageApplicationProfileNamesConst {
    public static final String STD_CTMR = "STD-CTMR";

    public static final String STD_CTMR_MOD41 = "STD-CTMR-MOD41";

    public static final String STD_CTMR_CD = "STD-CTMR-CD";

    public static final String STD_CTMR_DVD_RAM = "STD-CTMR-DVD-RAM";

    public static final String STD_CTMR_DVD = "STD-CTMR-DVD";

    public static final String STD_GEN = "STD-GEN";

    public static final String STD_GEN_CD = "STD-GEN-CD";

    public static final String STD_GEN_DVD_RAM = "STD-GEN-DVD-RAM";

    public static final String STD_GEN_SEC_CD = "STD-GEN-SEC-CD";

    public static final String STD_GEN_SEC_DVD_RAM = "STD-GEN-SEC-DVD-RAM";

    /**
     * Default name for the JPEG general profile. Its name-taking constructor accepts any valid
     * name containing "DVD-JPEG", so both this value and STD_GEN_SEC_DVD_JPEG pass that check.
     */
    public static final String STD_GEN_DVD_JPEG = "STD-GEN-DVD-JPEG";

    /**
     * Lacks the substring "DVD-JPEG", so the JPEG general profile constructor rejects it with an
     * IllegalArgumentException.
     */
    public static final String STD_GEN_DVD_J2K = "STD-GEN-DVD-J2K";

    public static final String STD_GEN_SEC_DVD_JPEG = "STD-GEN-SEC-DVD-JPEG";

    public static final String STD_GEN_SEC_DVD_J2K = "STD-GEN-SEC-DVD-J2K";

    /**
     * Every ultrasound name from here on contains "STD-US", the substring that the ultrasound
     * profile constructor requires after its validity check.
     */
    public static final String STD_US = "STD-US";

    public static final String STD_US_ID_SF_CDR = "STD-US-ID-SF-CDR";

    /**
     * Used by the ultrasound profile's no-argument constructor as its default.
     */
    public static final String STD_US_ID_MF_CDR = "STD-US-ID-MF-CDR";

    public static final String STD_US_SC_SF_CDR = "STD-US-SC-SF-CDR";

    public static final String STD_US_SC_MF_CDR = "STD-US-SC-MF-CDR";

    public static final String STD_US_CC_SF_CDR = "STD-US-CC-SF-CDR";

    public static final String STD_US_CC_MF_CDR = "STD-US-CC-MF-CDR";

    public static final String STD_US_ID_SF_MOD23_90 = "STD-US-ID-SF-MOD23-90";

    public static final String STD_US_ID_MF_MOD23_90 = "STD-US-ID-MF-MOD23-90";

    public static final String STD_US_SC_SF_MOD23_90 = "STD-US-SC-SF-MOD23-90";

    public static final String STD_US_SC_MF_MOD23_90 = "STD-US-SC-MF-MOD23-90";

    public static final String STD_US_CC_SF_MOD23_90 = "STD-US-CC-SF-MOD23-90";

    public static final String STD_US_CC_MF_MOD23_90 = "STD-US-CC-MF-MOD23-90";

    public static final String STD_US_ID_SF_DVD_RAM = "STD-US-ID-SF-DVD-RAM";

    public static final String STD_US_ID_MF_DVD_RAM = "STD-US-ID-MF-DVD-RAM";

    public static final String STD_US_SC_SF_DVD_RAM = "STD-US-SC-SF-DVD-RAM";

    public static final String STD_US_SC_MF_DVD_RAM = "STD-US-SC-MF-DVD-RAM";

    public static final String STD_US_CC_SF_DVD_RAM = "STD-US-CC-SF-DVD-RAM";

    public static final String STD_US_CC_MF_DVD_RAM = "STD-US-CC-MF-DVD-RAM";

    public static final String STD_US_ID_SF_DVD = "STD-US-ID-SF-DVD";

    public static final String STD_US_ID_MF_DVD = "STD-US-ID-MF-DVD";

    public static final String STD_US_SC_SF_DVD = "STD-US-SC-SF-DVD";

    public static final String STD_US_SC_MF_DVD = "STD-US-SC-MF-DVD";

    public static final String STD_US_CC_SF_DVD = "STD-US-CC-SF-DVD";

    public static final String STD_US_CC_MF_DVD = "STD-US-CC-MF-DVD";

    public static final String STD_XA1K = "STD-XA1K";

    /**
     * Fixed name of the X-ray angiography CD profile, whose only constructor takes no arguments.
     */
    public static final String STD_XA1K_CD = "STD-XA1K-CD";

    /**
     * Fixed name of the X-ray angiography DVD profile, which also has only a no-argument
     * constructor.
     */
    public static final String STD_XA1K_DVD = "STD-XA1K-DVD";

    /**
     * Fixed name used by the baseline angiography CD profile's no-argument constructor.
     */
    public static final String STD_XABC_CD = "STD-XABC-CD";
}
