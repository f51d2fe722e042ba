package com.fenvonor.tools.util.locale;

/**
 * Some constants used in charset mapping and factory.
 */
public final class CharsetConstants {

    /**
     * System property used to change the charset strategy behavior.
     *
     * It can be set by the -Djx.bypassCharsetStrategy command line option.
     * If the value is true, the charset strategy list is ignored.
     */
    static final String IGNORE_CHARSET_STRATEGY_PROPERTY = "jx.bypassCharsetStrategy";

    /**
     * Stored as a string so it can serve as the fallback for System.getProperty.
     */
    static final boolean IGNORE_CHARSET_STRATEGY_DEFAULT = false;

    /**
     * Determines, whether charset strategy list is ignored.
     */
    private static boolean IGNORE_CHARSET_STRATEGY;


    /* BEGIN STATIC */
    static {
        // Read once when the class loads. Later changes to the system property are ignored, and
        // only setIgnoreCharsetStrategy changes the value afterwards.
        String def = String.valueOf(IGNORE_CHARSET_STRATEGY_DEFAULT);
        String value = System.getProperty(IGNORE_CHARSET_STRATEGY_PROPERTY, def);
        // Only "true", ignoring case, enables bypassing. Any other value, or no value, leaves it
        // false.
        IGNORE_CHARSET_STRATEGY = Boolean.valueOf(value);
    }

    /**
     * @see #IGNORE_CHARSET_STRATEGY
     */
    public static final boolean ignoreCharsetStrategy() {
        return IGNORE_CHARSET_STRATEGY;
    }

    /**
     * @see #IGNORE_CHARSET_STRATEGY
     */
    public static final void setIgnoreCharsetStrategy(boolean value) {
        // Overrides the value read from the system property for the whole JVM.
        IGNORE_CHARSET_STRATEGY = value;
    }

    /* END STATIC */

    private CharsetConstants() {}
}
