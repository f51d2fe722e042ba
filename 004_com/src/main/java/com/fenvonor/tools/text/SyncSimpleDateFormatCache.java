package com.fenvonor.tools.text;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SyncSimpleDateFormatCache
{
	/**
	 * One shared instance per key, never evicted, for the lifetime of the class.
	 */
	private static Map<String, SyncSimpleDateFormat> cache = new HashMap<String, SyncSimpleDateFormat>();
	
	/**
	 * Instantiates and caches the instance if it does not already exist.
	 * 
	 * @param pattern {@link String}
	 * @return {@link SyncSimpleDateFormat}
	 */
	public static synchronized SyncSimpleDateFormat getInstance(String pattern)
	{
		// The key is the pattern alone. A null pattern is accepted as a HashMap key.
		SyncSimpleDateFormat sdf = cache.get(pattern);
		if (sdf == null)
		{
			sdf = new SyncSimpleDateFormat(pattern);
			cache.put(pattern, sdf);
		}
		
		return sdf;
	}
	
	/**
	 * Instantiates and caches the instance if it does not already exist.
	 * 
	 * @param pattern {@link String}
	 * @param locale {@link Locale}
	 * @return {@link SyncSimpleDateFormat}
	 */
	public static synchronized SyncSimpleDateFormat getInstance(String pattern, Locale locale)
	{
		// The key is the pattern followed by the locale's toString, for example "dd.MM.yyyy" +
		// Locale.GERMANY gives "dd.MM.yyyyde_DE". A null locale gives a "...null" key, which is
		// distinct from the one-argument key.
		String patternWithLocale = pattern + locale;
		SyncSimpleDateFormat sdf = cache.get(patternWithLocale);
		if (sdf == null)
		{
			sdf = new SyncSimpleDateFormat(pattern, locale);
			cache.put(patternWithLocale, sdf);
		}
		
		return sdf;
	}
}
