package com.fenvonor.tools.util.i18n;

/**
 * Holds constants only; UI_LANGUAGE_KEY is the property key for the UI language.
 */
public interface LanguageConstants {

	/** Property key for UI language */
	public static final String UI_LANGUAGE_KEY = "com.fenvonor.ui.language";

}
