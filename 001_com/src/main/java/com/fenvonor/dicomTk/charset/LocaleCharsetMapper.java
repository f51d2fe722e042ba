package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.collect.MapUtils;
import com.fenvonor.tools.util.i18n.LocaleParser;

import java.util.Locale;
import java.util.Map;

/**
 * The {@link LocaleCharsetMapper} implements the mapping of an ISO 639-1 (ISO Language Name) to
 * a matching {@link SpecificCharset} instance. If the mapping fails the default charset of
 * {@link CharsetLookup#getDefaultCharset()} is used instead.
 */
public final class LocaleCharsetMapper {
	/**
	 * Instance map with Language Code to Charset Lookup entries.
	 */
	private final Map<String,SpecificCharset> charsetsByLanguage;

	/**
	 * Creates a new {@link LocaleCharsetMapper} - including the initialization of the charset mapping.
	 */
	public LocaleCharsetMapper() {
		// The map is rebuilt for every instance, and decodeRange creates one each time it falls
		// back.
		this.charsetsByLanguage = buildLanguageMap();
	}

	/**
	 * Returns the default charset for the locale of the JVM. Will use the
	 * {@link Locale#getDefault()} to perform a Language Code based lookup with the internal look-up
	 * map.
	 *
	 * @return charset for the currently operating location.
	 */
	public final SpecificCharset getDefaultCharset() {
		return forLocale(Locale.getDefault());
	}

	/**
	 * Retrieves a charset by using the method {@link LocaleParser#parseLocale(String)} on the
	 * provided locale string.
	 *
	 * @param dataHint string describing a locale.
	 * @return the matching {@code SpecificCharset} instance.
	 */
	public final SpecificCharset getCharsetFor(String dataHint) {
		// Whatever parseLocale returns goes through forLocale; a null locale yields the configured
		// or the default charset.
		return forLocale(LocaleParser.parseLocale(dataHint));
	}

	/**
	 * Searches a charset by Language Code using a {@link Locale} instance already parsed form an
	 * String instance.
	 *
	 * @param locale instance with language code or {@code null}.
	 * @return the matching {@code SpecificCharset} instance.
	 */
	public final SpecificCharset forLocale(Locale locale) {
		// try global configured charset first
		SpecificCharset charset = CharsetSelector.getConfiguredTerm();
		// A configured charset always wins; the language only counts when none is configured.
		if (charset == null && locale != null) {
			// The key must match getLanguage exactly; an empty or unmapped language falls back to
			// ASCII through getDefaultCharset.
			String lang = locale.getLanguage();
			charset = charsetsByLanguage.get(lang);
		}
		return (charset != null ? charset : CharsetLookup.getDefaultCharset());
	}

	/**
	 * Builds the map of Language Codes mapped to their default charset.
	 *
	 * @return basic Language Code lookup map.
	 */
	private final Map<String,SpecificCharset> buildLanguageMap() {
		Map<String,SpecificCharset> map = MapUtils.newHashMap();
		map.put("ar", CharsetRegistry.ARABIC);
		map.put("be", CharsetRegistry.CYRILLIC);
		map.put("bg", CharsetRegistry.CYRILLIC);
		map.put("ca", CharsetRegistry.LATIN1);
		map.put("cs", CharsetRegistry.LATIN2);
		map.put("da", CharsetRegistry.LATIN1);
		map.put("de", CharsetRegistry.LATIN1);
		map.put("el", CharsetRegistry.GREEK);
		// English maps to ASCII, so decodeRange's fallback keeps decoding as ASCII under an
		// English locale.
		map.put("en", CharsetRegistry.ASCII);
		map.put("es", CharsetRegistry.LATIN1);
		map.put("et", CharsetRegistry.LATIN1);
		map.put("fi", CharsetRegistry.LATIN1);
		map.put("fr", CharsetRegistry.LATIN1);
		map.put("hr", CharsetRegistry.LATIN2);
		map.put("hu", CharsetRegistry.LATIN2);
		map.put("is", CharsetRegistry.LATIN1);
		map.put("it", CharsetRegistry.LATIN1);
		map.put("iw", CharsetRegistry.HEBREW);
		// Japanese maps to the single-byte JIS_X0201 set, not a double-byte one.
		map.put("ja", CharsetRegistry.JIS_X0201);
		// Korean maps to an escaped set whose Java charset is the variable-width Korean one from
		// EscSequences.
		map.put("ko", CharsetRegistry.ISO_2022_IR_149);
		map.put("lt", CharsetRegistry.LATIN2);
		map.put("lv", CharsetRegistry.LATIN2);
		map.put("mk", CharsetRegistry.CYRILLIC);
		map.put("nl", CharsetRegistry.LATIN1);
		map.put("no", CharsetRegistry.LATIN1);
		map.put("pl", CharsetRegistry.LATIN2);
		map.put("pt", CharsetRegistry.LATIN1);
		map.put("ro", CharsetRegistry.LATIN2);
		map.put("ru", CharsetRegistry.CYRILLIC);
		map.put("sh", CharsetRegistry.CYRILLIC);
		map.put("sk", CharsetRegistry.LATIN2);
		map.put("sl", CharsetRegistry.LATIN2);
		map.put("sq", CharsetRegistry.LATIN2);
		map.put("sr", CharsetRegistry.CYRILLIC);
		map.put("sv", CharsetRegistry.LATIN1);
		map.put("th", CharsetRegistry.THAI);
		map.put("tr", CharsetRegistry.LATIN5);
		map.put("uk", CharsetRegistry.CYRILLIC);
		map.put("zh", CharsetRegistry.GB18030);

		return map;
	}
}
