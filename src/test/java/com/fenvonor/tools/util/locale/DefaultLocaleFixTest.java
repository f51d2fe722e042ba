/*
 * Checks which language code is kept: some codes need a "lang.<code>.enabled" system property and
 * otherwise fall back to "en", others such as "de" pass through, and an empty code stays empty.
 */
package com.fenvonor.tools.util.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DefaultLocaleFixTest {

	private static final String HEBREW = new Locale("he").getLanguage();

	/**
	 * Clearing both properties after each test keeps one test's enabled languages out of the
	 * other.
	 */
	@AfterEach
	void tearDown() {
		System.clearProperty("lang.sv.enabled");
		System.clearProperty("lang.iw.enabled");
	}

	@Test
	void languagesNotEnabledFallBackToEnglish() {
		assertEquals("en", DefaultLocaleFix.getSupportedLanguage("sv"));
		// Hebrew as the running JVM spells it
		assertEquals("en", DefaultLocaleFix.getSupportedLanguage(HEBREW));
		assertEquals("de", DefaultLocaleFix.getSupportedLanguage("de"));
		assertEquals("", DefaultLocaleFix.getSupportedLanguage(""));
	}

	@Test
	void enabledLanguageIsKept() {
		System.setProperty("lang.sv.enabled", "true");
		System.setProperty("lang.iw.enabled", "true");

		assertEquals("sv", DefaultLocaleFix.getSupportedLanguage("sv"));
		// The property is keyed "iw", yet the JVM's own spelling of the code must pass, so the
		// lookup treats both spellings alike.
		assertEquals(HEBREW, DefaultLocaleFix.getSupportedLanguage(HEBREW));
		assertEquals("en", DefaultLocaleFix.getSupportedLanguage("no"));
	}
}
