/*
 * Gives each verification status a one-letter code, which serves as its SQL value and its toString
 * result, and looks a status up by its code.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

/**
 * The verification status determines the current operation of 
 * a verification task. 
 */
public enum VerificationStatus {
    
    SKIP("S"),
    IMPOSSIBLE("I"),
    UNVERIFIED("N"),
    VERIFY_MANUALLY("M"),
    USER_VERIFIED("U"), 
    AUTO_VERIFIED("A");
    
    private final String sqlValue;

    private VerificationStatus(final String value) {
        
        this.sqlValue = value;
    }
    
    public final String getSQLValue() {
        
        return String.valueOf(this.sqlValue);
    }

    @Override
    public final String toString() {
        
        // Returns the code, not the constant name. valueOf therefore needs names such as "SKIP",
        // and stored codes must go through getState.
        return getSQLValue();
    }

    /**
     * Linear search over all constants. "U" gives USER_VERIFIED, while a string
     * StringTool.isDefined rejects, or an unknown code such as "X", gives null.
     */
    public static final VerificationStatus getState(String sqlValue) {

        VerificationStatus returnState = null;

        if (StringTool.isDefined(sqlValue)) {
            VerificationStatus[] states = VerificationStatus.values();
            for (VerificationStatus state: states) {
                if (ObjectUtils.equals(state.getSQLValue(), sqlValue)) {
                    returnState = state;
                    break;
                }
            }
        }
        return returnState;
    }
}
