/*
 * Returns one shared SyncSimpleDateFormat per pattern, or per pattern and locale, creating it on
 * first request under the class lock.
 */
package com.fenvonor.tools.text;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Cached SyncSimpleDateFormat instances.
 */
public class SyncSimpleDateFormatCache {

	private static Map<String, SyncSimpleDateFormat> cache = new HashMap<String, SyncSimpleDateFormat>();

	public static synchronized SyncSimpleDateFormat getInstance(String pattern) {
		SyncSimpleDateFormat f = cache.get(pattern);
		if (f == null) {
			f = new SyncSimpleDateFormat(pattern);
			cache.put(pattern, f);
		}
		return f;
	}

	public static synchronized SyncSimpleDateFormat getInstance(String pattern, Locale locale) {
		// The key joins the pattern and the locale text, for example "dd.MM.yyyy" with
		// Locale.GERMAN gives "dd.MM.yyyyde".
		String key = pattern + locale;
		SyncSimpleDateFormat f = cache.get(key);
		if (f == null) {
			f = new SyncSimpleDateFormat(pattern, locale);
			cache.put(key, f);
		}
		return f;
	}
}
