package com.fenvonor.tools.util.i18n;

/**
 * Holds the switch that bypasses the charset strategy, read from the system property
 * <code>jx.bypassCharsetStrategy</code>.
 */
public final class CharsetBypass {

    static final String PROPERTY_KEY = "jx.bypassCharsetStrategy";
    static final boolean BYPASS_DEFAULT = false;
    /**
     * Read once when the class loads. Only the string "true", in any letter case, turns the bypass
     * on, and setBypass replaces the value from then on.
     */
    private static boolean bypass = Boolean.valueOf(System.getProperty(PROPERTY_KEY, String.valueOf(BYPASS_DEFAULT)))
            .booleanValue();

    private CharsetBypass() {
    }

    /**
     * @return whether the charset strategy is bypassed
     */
    public static final boolean isBypass() {
        return bypass;
    }

    /**
     * @param bypass The bypass to set.
     */
    public static final void setBypass(boolean bypass) {
        CharsetBypass.bypass = bypass;
    }
}
