package com.fenvonor.tools.util.locale;

import java.util.Locale;

/**
 * Utility to get the locale from a given string.
 * 
 * 
 * <p><b>Note:</b> Consider using Commons lang utilities
 * <code>org.apache.commons.lang.LocaleUtils</code> instead.
 * 
 * @see org.apache.commons.lang.LocaleUtils
 * @see java.util.Locale
 */
public final class Locales {

	/**
	 * The constant for the default locale.
	 */
	public static final String DEFAULT_LOCALE = "default";

	/**
	 * No instances thanks.
	 */
	private Locales()
	{
	}

	/**
	 * Gets the locale from the specified locale key.
	 * E.g.
	 * <p>
	 * <ul>
	 * <li>en
	 * <li>en_US
	 * <li>en_US_WIN
	 * <li>en__WIN
	 * </ul>
	 * @param localeKey the locale key, or "default" for the default locale
	 * @return the locale, or <code>null</code> if the key is <code>null</code>
	 */
	public static final Locale getLocale(String localeKey)
	{
		if (localeKey == null) {
			return null;
		}
		// The keyword matches in any case, so DEFAULT also returns the JVM default locale.
		if (localeKey.equalsIgnoreCase(DEFAULT_LOCALE)) {
			return Locale.getDefault();
		}
		int length = localeKey.length();
		// Only lengths 2, 5 and 7 or more are allowed, so an empty key or en_ fails here before
		// any charAt call.
		if ((length != 2) && (length != 5) && (length < 7)) {
			throw new IllegalArgumentException("Invalid locale length: " + localeKey);
		}
		char ch0 = Character.toLowerCase(localeKey.charAt(0));
		char ch1 = Character.toLowerCase(localeKey.charAt(1));
		if ((ch0 < 'a') || (ch0 > 'z') || (ch1 < 'a') || (ch1 > 'z')) {
			throw new IllegalArgumentException("Invalid locale format: " + localeKey);
		}
		if (length == 2) {
			return new Locale(localeKey);
		}
		char ch2 = localeKey.charAt(2);
		if (ch2 != '_') {
			throw new IllegalArgumentException("Invalid locale format: " + localeKey);
		}
		char ch3 = Character.toUpperCase(localeKey.charAt(3));
		char ch4 = Character.toUpperCase(localeKey.charAt(4));
		// A double underscore means no country: en__WIN gives language en and variant WIN, taken
		// from index 4.
		if (ch3 == '_') {
			return new Locale(localeKey.substring(0, 2), "", localeKey.substring(4));
		}
		if ((ch3 < 'A') || (ch3 > 'Z') || (ch4 < 'A') || (ch4 > 'Z')) {
			throw new IllegalArgumentException("Invalid locale format: " + localeKey);
		}
		if (length == 5) {
			return new Locale(localeKey.substring(0, 2), localeKey.substring(3, 5));
		}
		// Length is at least 7 here, so index 5 and a non-empty variant exist: en_US_WIN gives en,
		// US and WIN.
		char ch5 = localeKey.charAt(5);
		if (ch5 != '_') {
			throw new IllegalArgumentException("Invalid locale format: " + localeKey);
		}
		return new Locale(localeKey.substring(0, 2), localeKey.substring(3, 5), localeKey.substring(6));
	}
}
