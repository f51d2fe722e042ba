package com.fenvonor.tools.multilanguage;

/**
 * Interface for MultiLanguage constants.
 */


public interface MultiLanguageConst {
    
    /** resource could not be found */
    public static final String UNKNOWN = "???";
    
}
