package com.fenvonor.tools.util.locale;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Maps a language code to charset names per platform. Unknown languages fall back to ISO-8859-1
 * for ISO and Cp1252 for ANSI.
 */
public class CharaterEncodingTable {
	private static final String CP1254 = "Cp1254";
	private static final String ISO_8859_9 = "ISO-8859-9";
	private static final String CP874 = "Cp874";
	private static final String CP949 = "Cp949";
	private static final String SJIS = "SJIS";
	private static final String CP1255 = "Cp1255";
	private static final String ISO_8859_8 = "ISO-8859-8";
	private static final String CP1253 = "Cp1253";
	private static final String ISO_8859_7 = "ISO-8859-7";
	private static final String CP1257 = "Cp1257";
	private static final String ISO_8859_4 = "ISO-8859-4";
	private static final String GB2312 = "GB2312";
	private static final String CP950 = "Cp950";
	private static final String CP1251 = "Cp1251";
	private static final String ISO_8859_5 = "ISO-8859-5";
	private static final String CP1256 = "Cp1256";
	private static final String ISO_8859_6 = "ISO-8859-6";
	private static final String CP1250 = "Cp1250";
	private static final String ISO_8859_2 = "ISO-8859-2";
	private static final String CP1252 = "Cp1252";
	private static final String ISO_8859_1 = "ISO-8859-1";
	
	private static final String DEFAULT_CHARSET = ISO_8859_1;
	
	/**
	 * These are column indexes into a tblCharset row; column 0 holds the language key.
	 */
	public static final int CHARSET_ISO = 1;
	public static final int CHARSET_ANSI = 2;
	public static final int CHARSET_MAC = 3;
	public static final int CHARSET_UNIX = 4;
	
	/**
	 * LOCALE_LANGUAGE - 1 addresses column 0, the lookup key.
	 */
	public static final int LOCALE_LANGUAGE = 1;
	public static final int LOCALE_COUNTRY = 2;
	public static final int LOCALE_VARIANT = 3;	
		
	// columns: language, ISO, ANSI, Mac, Unix charset
	private static final String[][] tblCharset = {
		{"af", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"sq", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"ar", ISO_8859_6, CP1256, ISO_8859_6, ISO_8859_6},
		{"bg", ISO_8859_5, CP1251, ISO_8859_5, ISO_8859_5},
		{"be", ISO_8859_5, CP1251, ISO_8859_5, ISO_8859_5},
		{"bs", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"ca", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"zh", CP950, CP950, CP950, CP950},
		{"zh_CN", GB2312, GB2312, GB2312, GB2312},
		{"zh_SG", GB2312, GB2312, GB2312, GB2312},
		{"zh_TW", CP950, CP950, CP950, CP950},
		{"zh_HK", CP950, CP950, CP950, CP950},
		{"hr", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"cs", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"da", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"nl", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"en", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"et", ISO_8859_4, CP1257, ISO_8859_4, ISO_8859_4},
		{"fi", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"fr", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"de", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"el", ISO_8859_7, CP1253, ISO_8859_7, ISO_8859_7},
		{"iw", ISO_8859_8, CP1255, ISO_8859_8, ISO_8859_8},
		{"he", ISO_8859_8, CP1255, ISO_8859_8, ISO_8859_8},
		{"hu", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"is", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"it", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"ja", SJIS, SJIS, SJIS, SJIS},
		{"ko", CP949, CP949, CP949, CP949},
		{"lv", ISO_8859_4, CP1257, ISO_8859_4, ISO_8859_4},
		{"lt", ISO_8859_4, CP1257, ISO_8859_4, ISO_8859_4},
		{"mk", ISO_8859_5, CP1251, ISO_8859_5, ISO_8859_5},
		{"no", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"pl", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"pt", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"ro", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"ru", ISO_8859_5, CP1251, ISO_8859_5, ISO_8859_5},
		{"sr", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"sk", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"sl", ISO_8859_2, CP1250, ISO_8859_2, ISO_8859_2},
		{"es", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"sv", ISO_8859_1, CP1252, ISO_8859_1, ISO_8859_1},
		{"th", CP874, CP874, CP874, CP874},
		{"tr", ISO_8859_9, CP1254, ISO_8859_9, ISO_8859_9},
		{"uk", ISO_8859_5, CP1251, ISO_8859_5, ISO_8859_5},
	};
	
	private static final int CHARSET_TABLE_ENTRIES = tblCharset.length;
	
	private static Hashtable table = new Hashtable();
	
	static {
		for(int i = 0; i < CHARSET_TABLE_ENTRIES; i++) {
			// Rows are keyed by column 0. Rows such as "zh_CN" match only a key of that exact
			// form, which the default lookups try before the language alone.
			table.put(tblCharset[i][LOCALE_LANGUAGE - 1], tblCharset[i]);
		}
	}
	
	/**
	 * Returns the ISO charset for the current default language if it differs
	 * from the default charset <code>ISO-8859-1</code>, otherwise null.
	 * @return nullable charset string.
	 * @see #getDefaultISOCharEncoding() getDefaultISOCharEncoding
	 */
	public static String getNonDefaultISOCharEncodingOrNull() {
		String defEnc = getDefaultISOCharEncoding();
		// For example, "ru" gives ISO-8859-5, which is returned; "de" gives ISO-8859-1, so null is
		// returned.
		if(!defEnc.equals(DEFAULT_CHARSET)) {
			return defEnc;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the ISO charset for the language of the current default locale,
	 * e.g. <code>ISO-8859-1</code>.
	 * @return ISO charset string
	 * @see #getDefaultCodePage() getDefaultCodePage
	 * @see #getNonDefaultISOCharEncodingOrNull() getNonDefaultISOCharEncodingOrNull
	 */
	public static String getDefaultISOCharEncoding() {
		// The language and country key, such as "zh_CN", is tried first, then the language alone.
		Locale locale = Locale.getDefault();
		String key = locale.getLanguage() + "_" + locale.getCountry();
		return getISOCharEncodingForLanguage(table.containsKey(key) ? key : locale.getLanguage());
	}
	
	public static String getISOCharEncodingForLanguage(String language) {
		// Hashtable rejects null keys, so language must not be null. The lookup is case-sensitive
		// and the table keys are lowercase.
		String[] entry = (String[])table.get(language);
		return (entry == null ? DEFAULT_CHARSET : entry[CHARSET_ISO]);
	}
		
	/**
	 * Returns the ANSI code page for the language of the current default locale.
	 * @return charset code page string like <code>Cp1252</code>
	 * @see java.io.InputStreamReader InputStreamReader
	 * @see java.io.OutputStreamWriter OutputStreamWriter
	 * @see #getDefaultISOCharEncoding() getDefaultISOCharEncoding
	 * @see #getNonDefaultISOCharEncodingOrNull() getNonDefaultISOCharEncodingOrNull
	 */
	public static String getDefaultCodePage() {
		Locale locale = Locale.getDefault();
		String key = locale.getLanguage() + "_" + locale.getCountry();
		return getCodePageForLanguage(table.containsKey(key) ? key : locale.getLanguage());
	}
	
	public static String getCodePageForLanguage(String language) {
		// Unknown languages get Cp1252, while the ISO lookup falls back to ISO-8859-1.
		String[] entry = (String[])table.get(language);
		return (entry == null ? CP1252 : entry[CHARSET_ANSI]);
	}
	
}
