package com.fenvonor.tools.util.locale;

/**
 * Common properties of the locale.
 *
 */
public interface LocaleProperties {

	/**
	 * Name of user defined system property to set the default language.
	 */
	final static String PROP_USER_DEFINED_LANGUAGE = "com.fenvonor.ui.language";
}
