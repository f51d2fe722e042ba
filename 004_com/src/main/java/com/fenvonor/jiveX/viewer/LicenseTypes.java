/*
 * Names the license type strings that the viewer's license manager compares, ignoring case,
 * against its current type; it reads several pairs here as the same tier.
 */
package com.fenvonor.jiveX.viewer;

/**
 * Provides all LicenseType strings
 *
 */
public interface LicenseTypes {

    public final static String DEMONSTRATION = "demonstration";
    public final static String DIAGNOSTIC = "diagnostic";

    /**
     * Short forms accepted in place of demonstration and diagnostic.
     */
    public final static String DEMO_SHORT = "demo";
    public final static String DIAG_SHORT = "diag";
    
    public final static String STANDARD = "standard";
    /**
     * Counted as the standard tier alongside standard.
     */
    public final static String REVIEW = "review";

    public final static String NOT_SPECIFIED = "notspecified";

    public final static String GO = "go";
    public final static String QA = "qa";
    public final static String GO_DIAGNOSTIC = "go.diagnostic";
    
    public final static String MAMMO = "mammo";

    public final static String TOMO = "tomo";
  
    public final static String MAMMOGRAPHY = "mammography";
    
    public final static String ADVANCED = "advanced";
    public final static String ADV_SHORT = "adv";
    
    public final static String DV = "dv";
}
