/*
 * Checks a map from locale codes to charsets: built-in entries per language, Latin-1 as fallback
 * for unknown or null locales, a country part falling back to its language entry, entries loaded
 * from Properties, put returning the previous charset, and rejection of malformed input.
 */
package com.fenvonor.tools.util.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class LocaleCharsetMapTest {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	@Test
	void looksUpLanguageCharsetAndFallsBackToLatin1() {
		LocaleCharsetMap map = new LocaleCharsetMap();

		assertEquals(Charset.forName("ISO-8859-7"), map.get("el"));
		assertEquals(Charset.forName("ISO-8859-5"), map.get(new Locale("ru")));
		// en_US finds the language-only en entry
		assertEquals(LATIN1, map.get("en_US"));
		assertEquals(LATIN1, map.get((Locale) null));
	}

	@Test
	void localeWithCountryFindsItsLanguageEntry() {
		LocaleCharsetMap map = new LocaleCharsetMap();

		assertEquals(Charset.forName("ISO-8859-5"), map.get("ru_RU"));
		assertEquals(Charset.forName("ISO-8859-7"), map.get(new Locale("el", "GR")));
	}

	@Test
	void propertiesReplaceDefaultsAndPutReturnsPrevious() {
		Properties props = new Properties();
		props.setProperty("iw", "windows-1255");
		LocaleCharsetMap map = new LocaleCharsetMap(props);

		assertEquals(Charset.forName("windows-1255"), map.get("iw"));
		// put returns the charset the key held before, here the one loaded from the properties.
		assertEquals(Charset.forName("windows-1255"), map.put("iw", "UTF-8"));
		assertEquals(Charset.forName("UTF-8"), map.get("iw"));
		assertNull(map.put("de_CH", "UTF-8"));
		// A key with no entry yet, and a null locale, both give null.
		assertNull(map.put((String) null, "UTF-8"));
	}

	@Test
	void malformedLocaleOrCharsetIsRejected() {
		LocaleCharsetMap map = new LocaleCharsetMap();

		assertThrows(IllegalArgumentException.class, () -> map.get("eng"));
		assertThrows(IllegalArgumentException.class, () -> map.put("de", "no-such-charset"));
		// The failed put leaves "de" at its Latin-1 fallback.
		assertEquals(LATIN1, map.get("de"));
	}
}
