package com.fenvonor.tools.util.locale;

import com.fenvonor.tools.collection.Maps;
import com.fenvonor.tools.system.JavaVersion;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A map of locales and their charsets.
 * 
 * <p>The <code>LocaleCharsetMap</code> allows to associate a locale to its
 * charset allowing to determine the correct charset for a given locale.
 * 
 * <p>This is just a convenience class.
 * There might very well be many other and much more reliable ways.
 * 
 * <blockquote><pre>
 * LocaleCharsetMap localeCharsetMap = new LocaleCharsetMap();
 * // Get charset for default locale.
 * Charset charset = localeCharsetMap.get();
 * // Get charset for locale.
 * charset = localeCharsetMap.get("iw");
 * charset = localeCharsetMap.get(new Locale("iw"));
 * // Put new entry for given locale (if Window's default does not work).
 * localeCharsetMap.put(new Locale("iw"), Charset.forName("cp1255"));
 * // Get charset for locale (again).
 * charset = localeCharsetMap.get("iw");
 * </pre></blockquote>
 * 
 * @see java.util.Locale
 * @see java.nio.charset.Charset
 */
public final class LocaleCharsetMap {

	/**
	 * Keys are matched by exact Locale equality first and then by language only, so en_US finds
	 * the language-only en entry. Null keys and values are never stored.
	 */
	private final Map<Locale, Charset> localeCharsetMap;

	/**
	 * The default charset.
	 */
	private final Charset defaultCharset = Charset.forName("ISO-8859-1");

	/**
	 * Constructs a new <code>LocaleCharsetMap</code>.
	 */
	public LocaleCharsetMap()
	{
		this(null);
	}

	/**
	 * Constructs a new <code>LocaleCharsetMap</code>.
	 * The given properties are put into the map as locale-charset entries.
	 * (see <code>putProperties(Properties)</code> method).
	 * @param localeCharsetMapProperties properties containing locales as keys and charsets as values.
	 * @see #putProperties(Properties)
	 * @see #put(String, String)
	 */
	public LocaleCharsetMap(Properties localeCharsetMapProperties)
	{
		super();
		// Defaults are loaded before the properties so that a property entry for the same locale
		// replaces the default charset.
		localeCharsetMap = getDefaults();
		putProperties(localeCharsetMapProperties);
	}

	/**
	 * Returns the <tt>Charset</tt> for the default <tt>Locale</tt>.
	 * If not found the default <tt>Charset</tt> (ISO-8859-1) is returned.
	 * @return the charset for the default locale
	 */
	public final Charset get()
	{
		return get(Locale.getDefault());
	}

	/**
	 * Returns the <tt>Charset</tt> for the specified <tt>Locale</tt>.
	 * If not found the default <tt>Charset</tt> (ISO-8859-1) is returned.
	 * @return the charset for the locale
	 */
	public final Charset get(String locale)
	{
		// A malformed key makes Locales.getLocale throw IllegalArgumentException. A null key
		// yields a null locale and so the fallback charset.
		return get(Locales.getLocale(locale));
	}

	/**
	 * Returns the <tt>Charset</tt> for the specified <tt>Locale</tt>.
	 * If not found the default <tt>Charset</tt> (ISO-8859-1) is returned.
	 * @return the charset for the locale
	 */
	public final Charset get(Locale locale)
	{
		Charset result = null;
		if (locale != null) {
			result = localeCharsetMap.get(locale);
			if (result == null) {
				result = localeCharsetMap.get(new Locale(locale.getLanguage()));
			}
		}
		// A null locale and an unmapped one both end in ISO-8859-1, so callers cannot tell a miss
		// from a real ISO-8859-1 entry.
		return result != null ? result : defaultCharset;
	}

	/**
	 * Puts the given <tt>Properties</tt> to this <tt>LocaleCharsetMap</tt>.
	 * Each property key (locale) must directly map to a property value (charset).
	 * @param localeCharsetProperties The properties containing the locale-charset entries.
	 */
	public final void putProperties(Properties localeCharsetProperties)
	{
		if (localeCharsetProperties != null) {
			Set<Map.Entry<Object, Object>> entries = localeCharsetProperties.entrySet();
			for(Map.Entry<Object, Object> entry : entries) {
				// An entry that fails to parse throws out of the loop, but entries already put
				// stay in the map. Properties iterates in no fixed order, so which entries got in
				// is not predictable.
				putPropertiesEntry(entry);
			}
		}
	}

	/**
	 * Puts the given (single) properties entry to this <tt>LocaleCharsetMap</tt>.
	 * The <tt>Properties</tt> entry key (locale) must directly map to the property
	 * value (charset).
	 * @param localeCharsetEntry The <tt>Properties</tt> entry containing the locale-charset entries.
	 * @see #put(String, String)
	 */
	private final void putPropertiesEntry(Map.Entry<Object,Object> localeCharsetEntry)
	{
		// Properties extends Hashtable of Object, so a non-String key or value stored there
		// directly causes a ClassCastException.
		String property = (String) localeCharsetEntry.getKey();
		String charset = (String) localeCharsetEntry.getValue();
		put(property, charset);
	}

	/**
	 * Puts a locale-charset entry to this <tt>LocaleCharsetMap</tt>.
	 * If the locale already exists, its charset value is updated.
	 * Returns the previous value associated with specified locale,
	 * or <code>null</code> if there was no mapping for the locale
	 * or if locale and/or charset are <code>null</code>.
	 * @param locale the locale string
	 * @param charset the charset name
	 * @return the previous charset or <code>null</code>
	 * @see #put(Locale, Charset)
	 */
	public final Charset put(String locale, String charset)
	{
		Charset result = null;
		if ((locale != null) && (charset != null)) {
			Locale localeKey = Locales.getLocale(locale);
			// Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException
			// for an unknown name, and nothing is put in that case.
			Charset charsetValue = Charset.forName(charset);
			result = put(localeKey, charsetValue);
		}
		return result;
	}

	/**
	 * Puts a locale-charset entry to this <tt>LocaleCharsetMap</tt>.
	 * If the locale already exists, its charset value is updated.
	 * Returns the previous value associated with specified locale,
	 * or <code>null</code> if there was no mapping for the locale
	 * or if locale and/or charset are <code>null</code>.
	 * @param locale the locale
	 * @param charset the charset
	 * @return the previous charset or <code>null</code>
	 */
	public final Charset put(Locale locale, Charset charset)
	{
		// Null arguments are ignored and return null, the same value a newly mapped locale
		// returns.
		Charset result = null;
		if ((locale != null) && (charset != null)) {
			result = localeCharsetMap.put(locale, charset);
		}
		return result;
	}

	/**
	 * Returns the default locale-charset map.
	 * Each entry maps a language locale to a charset.
	 * @return locale-charset map
	 */
	@SuppressWarnings("deprecation")
	private final Map getDefaults()
	{
		// Apart from ISO-8859-1, these charsets are not ones every Java platform must provide. If
		// one is missing, Charset.forName throws and the constructor fails.
		Map<Locale, Charset> result = Maps.newHashMap();

		result.put(new Locale("ar"), Charset.forName("ISO-8859-6"));
		result.put(new Locale("be"), Charset.forName("ISO-8859-5"));
		result.put(new Locale("bg"), Charset.forName("ISO-8859-5"));
		result.put(new Locale("ca"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("cs"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("da"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("de"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("el"), Charset.forName("ISO-8859-7"));
		result.put(new Locale("en"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("es"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("et"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("fi"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("fr"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("hr"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("hu"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("is"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("it"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("iw"), Charset.forName("ISO-8859-8"));
		result.put(new Locale("ja"), Charset.forName("JIS0208"));				
		// Only one of the two names is looked up, chosen by the running Java version.
		result.put(new Locale("ko"), JavaVersion.isJava15orLater() ? Charset.forName("cp949") : Charset.forName("x-windows-949"));
		result.put(new Locale("lt"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("lv"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("mk"), Charset.forName("ISO-8859-5"));
		result.put(new Locale("nl"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("no"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("pl"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("pt"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("ro"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("ru"), Charset.forName("ISO-8859-5"));
		result.put(new Locale("sh"), Charset.forName("ISO-8859-5"));
		result.put(new Locale("sk"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("sl"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("sq"), Charset.forName("ISO-8859-2"));
		result.put(new Locale("sr"), Charset.forName("ISO-8859-5"));
		result.put(new Locale("sv"), Charset.forName("ISO-8859-1"));
		result.put(new Locale("th"), Charset.forName("TIS-620"));				
		result.put(new Locale("tr"), Charset.forName("ISO-8859-9"));
		result.put(new Locale("uk"), Charset.forName("ISO-8859-5"));
			
		result.put(new Locale("zh"), Charset.forName("GB18030"));
										
		return result;
	}
}
