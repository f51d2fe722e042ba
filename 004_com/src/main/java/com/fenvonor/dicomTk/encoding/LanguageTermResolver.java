/*
 * Maps a locale's language code to a Term. The jx.dicomfile.encoding system property overrides any
 * locale, and Terms.getDefault() is the fallback when neither the property nor the table yields a
 * term. The lookup table is built once for each resolver.
 */
package com.fenvonor.dicomTk.encoding;

import com.fenvonor.tools.collections.MapUtils;
import com.fenvonor.tools.util.resource.locale.utils.LocaleUtils;

import java.util.Locale;
import java.util.Map;

public final class LanguageTermResolver {
	private final Map<String, Term> languageTerms = this.createLanguageTerms();

	/**
	 * Uses the JVM default locale.
	 */
	public final Term getTerm() {
		return this.getTerm(Locale.getDefault());
	}

	public final Term getTerm(String language) {
		return this.getTerm(LocaleUtils.toLocale(language));
	}

	/**
	 * The system property wins whenever it is set, and its IllegalArgumentException for an unknown
	 * name propagates. A null locale or an unmapped language gives the default, while
	 * Locale.GERMAN, language "de", gives LATIN1.
	 */
	public final Term getTerm(Locale locale) {
		Term term = EncodingDetector.getSystemEncoding();
		if (term == null && locale != null) {
			String key = locale.getLanguage();
			term = this.languageTerms.get(key);
		}
		return term != null ? term : Terms.getDefault();
	}

	private final Map<String, Term> createLanguageTerms() {
		// Keys are lowercase two-letter codes compared with Locale.getLanguage(). Several
		// languages share a term; for example "ru", "uk" and "bg" all map to CYRILLIC.
		Map map = MapUtils.newHashMap();
		map.put("ar", Language.ARABIC);
		map.put("be", Language.CYRILLIC);
		map.put("bg", Language.CYRILLIC);
		map.put("ca", Language.LATIN1);
		map.put("cs", Language.LATIN2);
		map.put("da", Language.LATIN1);
		map.put("de", Language.LATIN1);
		map.put("el", Language.GREEK);
		map.put("en", Language.ASCII);
		map.put("es", Language.LATIN1);
		map.put("et", Language.LATIN1);
		map.put("fi", Language.LATIN1);
		map.put("fr", Language.LATIN1);
		map.put("hr", Language.LATIN2);
		map.put("hu", Language.LATIN2);
		map.put("is", Language.LATIN1);
		map.put("it", Language.LATIN1);
		map.put("iw", Language.HEBREW);
		map.put("ja", Language.JIS_X0201_KATAKANA);
		map.put("ko", Language.KSC5601);
		map.put("lt", Language.LATIN2);
		map.put("lv", Language.LATIN2);
		map.put("mk", Language.CYRILLIC);
		map.put("nl", Language.LATIN1);
		map.put("no", Language.LATIN1);
		map.put("pl", Language.LATIN2);
		map.put("pt", Language.LATIN1);
		map.put("ro", Language.LATIN2);
		map.put("ru", Language.CYRILLIC);
		map.put("sh", Language.CYRILLIC);
		map.put("sk", Language.LATIN2);
		map.put("sl", Language.LATIN2);
		map.put("sq", Language.LATIN2);
		map.put("sr", Language.CYRILLIC);
		map.put("sv", Language.LATIN1);
		map.put("th", Language.TIS620);
		map.put("tr", Language.LATIN5);
		map.put("uk", Language.CYRILLIC);
		map.put("zh", Language.GBK);
		return map;
	}
}
