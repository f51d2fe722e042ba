package com.fenvonor.tools.util.locale;

public final class CharsetConstants {

	/**
	 * java system property for ignoring the Java character set handling
	 * strategy.
	 * 
	 * @see CharaterEncodingTable#getDefaultISOCharEncoding()
	 */
	static final String IGNORE_CHARSET_STRATEGY_PROPERTY =
		"jx.ignoreCharsetStrategy";
	static final boolean IGNORE_CHARSET_STRATEGY_DEFAULT = false;
	
	private static boolean IGNORE_CHARSET_STRATEGY;
	
	static {
		String def = String.valueOf(IGNORE_CHARSET_STRATEGY_DEFAULT);
		String value = System.getProperty(
			IGNORE_CHARSET_STRATEGY_PROPERTY, def);
		// Boolean.valueOf is true only for "true" in any case; any other or absent value gives
		// false. The property is read once at class load, and setIgnoreCharsetStrategy replaces
		// the value afterwards.
		IGNORE_CHARSET_STRATEGY = Boolean.valueOf(value);
	}

	public final static boolean ignoreCharsetStrategy() {
		return IGNORE_CHARSET_STRATEGY;
	}
	
	public final static void setIgnoreCharsetStrategy(boolean value) {
		IGNORE_CHARSET_STRATEGY = value;
	}
	
	private CharsetConstants() {
		// utility class: no instantiation allowed
	}
	
}
