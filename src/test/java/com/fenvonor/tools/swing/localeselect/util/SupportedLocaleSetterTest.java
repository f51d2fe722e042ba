/*
 * Checks how SupportedLocaleSetter.getMatchingLocales keeps candidate locales from the
 * supported-locale system property, together with the default locale, against a resource bundle
 * base name. Locales are compared by their toString names in a sorted set, so order does not
 * matter.
 */
package com.fenvonor.tools.swing.localeselect.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SupportedLocaleSetterTest {

	/**
	 * Base name of the bundle that the matching tests look up.
	 */
	private static final String BASE = "com.fenvonor.tools.util.resource.TestStrings";

	private Locale savedDefault;

	@BeforeEach
	void setUp() {
		// The default locale and the candidates property are global to the JVM, so each test
		// restores them afterwards.
		savedDefault = Locale.getDefault();
	}

	@AfterEach
	void tearDown() {
		Locale.setDefault(savedDefault);
		System.clearProperty(SupportedLocaleSetter.PROP_SUPPORTED_LOCALE_CANDIDATES);
	}

	private static Set<String> names(Locale[] locales) {
		Set<String> result = new TreeSet<>();
		Arrays.stream(locales).forEach(l -> result.add(l.toString()));
		return result;
	}

	@Test
	void keepsCandidatesThatHaveABundleFallingBackToTheirLanguage() {
		Locale.setDefault(Locale.GERMANY);
		// Candidates may be separated by commas, bars or spaces. de_AT and en_GB are expected back
		// as their languages de and en, while fr and xx are expected to be dropped.
		System.setProperty(SupportedLocaleSetter.PROP_SUPPORTED_LOCALE_CANDIDATES, "fr,de_AT|en_GB xx");

		assertEquals(Set.of("de", "en"), names(SupportedLocaleSetter.getMatchingLocales(null, BASE)));
	}

	@Test
	void defaultLocaleJoinsTheCandidates() {
		// The default de_CH counts as a candidate, appears as de, and fr is again dropped.
		Locale.setDefault(new Locale("de", "CH"));
		System.setProperty(SupportedLocaleSetter.PROP_SUPPORTED_LOCALE_CANDIDATES, "fr");

		assertEquals(Set.of("de"), names(SupportedLocaleSetter.getMatchingLocales(null, BASE)));
	}

	@Test
	void noBundleGivesEmptyArray() {
		System.setProperty(SupportedLocaleSetter.PROP_SUPPORTED_LOCALE_CANDIDATES, "de en");

		// A base name with no bundle gives an empty array, not null.
		assertEquals(0, SupportedLocaleSetter.getMatchingLocales(null, "com.fenvonor.no.SuchBundle").length);
	}
}
