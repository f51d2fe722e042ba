package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

/**
 * The verification type describes whether only the study/ direction list 
 * entry was transferred or additionally the patient name 
 * has been set to empty. 
 */
public enum VerificationType {

    ENTRY("E"),
    NAME("N");

    /**
     * "N" also appears in VerificationStatus as UNVERIFIED. Codes are unique only within each
     * enum, so the column decides the meaning.
     */
    private final String sqlValue;

    private VerificationType(String value) {
        
        this.sqlValue = value;
    }
    
    public final String getSQLValue() {
        
        return String.valueOf(this.sqlValue);
    }

    /**
     * Returns the code, not the name, so valueOf(toString()) fails. Use getState instead.
     */
    @Override
    public final String toString() {
        
        return getSQLValue();
    }

    /**
     * An undefined or unknown code returns null.
     */
    public static final VerificationType getState(String sqlValue) {

        VerificationType returnState = null;

        if (StringTool.isDefined(sqlValue)) {
            VerificationType[] states = VerificationType.values();
            for (VerificationType state: states) {
                if (ObjectUtils.equals(state.getSQLValue(), sqlValue)) {
                    returnState = state;
                    break;
                }
            }
        }
        return returnState;
    }
}
