package com.fenvonor.tools.util.i18n;

import com.fenvonor.tools.collect.MapUtils;
import com.fenvonor.tools.system.JavaVersion;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * Maps locales to charsets. See {@link #getCharset()} for details.
 */
public final class LocaleCharsetMap {

    /**
     * Keys are Locale objects, matched exactly first and then by language only, so a locale with
     * a country, such as en_US, finds the language-only key "en".
     */
    private final Map<Locale, Charset> localeCharsets;
    /**
     * Returned whenever the locale is null or has no entry.
     */
    private final Charset fallbackCharset = Charset.forName("ISO-8859-1");

    public LocaleCharsetMap() {
        this(null);
    }

    /**
     * Use case: When dealing with i18n properties file use following constructor.
     * 
     * <pre>
     * Charset charset = new LocaleCharsetMap(props).getCharset(&quot;en&quot;);
     * </pre>
     * 
     * @param loadProperties props with charset descriptions, keys correspond to locale names, values correspond to charset
     *            names
     */
    public LocaleCharsetMap(Properties loadProperties) {
        // Defaults are built first, so entries from the properties replace the built-in charset
        // for the same locale.
        localeCharsets = createDefaultCharsets();
        loadProperties(loadProperties);
    }

    /**
     * Returns a charset for the default locale. If a charset is not specified for a locale, the fallback charset,
     * ISO-8859-1, is returned.
     * 
     * @return a suitable charset to use for reading text in the default locale (see {@link Locale#getDefault()})
     */
    public final Charset getCharset() {
        return getCharset(Locale.getDefault());
    }

    /**
     * See {@link #getCharset()}.
     * 
     * @param localeName name of a locale
     */
    public final Charset getCharset(String localeName) {
        // "default" resolves to the JVM default locale, and a null name ends in the fallback
        // charset. A malformed name throws IllegalArgumentException from the parser.
        return getCharset(LocaleParser.parseLocale(localeName));
    }

    /**
     * {@link #getCharset()}.
     * 
     * @param locale a locale (language and optional region) which is used to find a suitable charset. In other words, if you
     *            need to read text, represented internally by a char[] or String, for a specific locale, use this method to get
     *            a suitable charset.
     */
    public final Charset getCharset(Locale locale) {
        Charset charset = null;
        if (locale != null) {
            charset = localeCharsets.get(locale);
            if (charset == null) {
                charset = localeCharsets.get(new Locale(locale.getLanguage()));
            }
        }
        return charset != null ? charset : fallbackCharset;
    }

    /**
     * Assign charsets from <code>props</code> to locales.
     * 
     * @param props properties whose keys are locale names and values are charset names. may be null.
     */
    public final void loadProperties(Properties props) {
        // Null props leave the map unchanged. Keys and values are cast to String, so non-String
        // entries throw ClassCastException.
        if (props != null) {
            Iterator iter = props.entrySet().iterator();
            while (iter.hasNext()) {
                loadEntry((Entry) iter.next());
            }
        }
    }

    private final void loadEntry(Entry prop) {
        putCharset((String) prop.getKey(), (String) prop.getValue());
    }

    /**
     * Assign charset to locale.
     * 
     * @return previously matched charset for the same locale, or null
     */
    public final Charset putCharset(String localeName, String charsetName) {
        Charset oldCharset = null;
        // If either name is null, nothing is stored and null is returned. An unknown charset name
        // makes Charset.forName throw, which stops loadProperties partway and keeps the entries
        // already applied.
        if (localeName != null && charsetName != null) {
            Locale locale = LocaleParser.parseLocale(localeName);
            Charset charset = Charset.forName(charsetName);
            oldCharset = putCharset(locale, charset);
        }
        return oldCharset;
    }

    /**
     * Assign charset to locale.
     * 
     * @return previously matched charset for the same locale, or null
     */
    public final Charset putCharset(Locale locale, Charset charset) {
        Charset oldCharset = null;
        if (locale != null && charset != null) {
            oldCharset = localeCharsets.put(locale, charset);
        }
        return oldCharset;
    }

    /**
     * Returns the built-in locale to charset defaults.
     */
    private final Map createDefaultCharsets() {
        // All keys are language-only locales. Charset.forName throws during construction if the
        // runtime lacks any of these charsets.
        final Map locale_Charset = MapUtils.newHashMap();
        locale_Charset.put(new Locale("ar"), Charset.forName("ISO-8859-6"));
        locale_Charset.put(new Locale("be"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("bg"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("ca"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("cs"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("da"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("de"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("el"), Charset.forName("ISO-8859-7"));
        locale_Charset.put(new Locale("en"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("es"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("et"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("fi"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("fr"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("hr"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("hu"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("is"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("it"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("iw"), Charset.forName("ISO-8859-8"));
        locale_Charset.put(new Locale("ja"), Charset.forName("JIS0208"));
        // The Korean code page is requested under a different charset name depending on
        // JavaVersion.isJava15orLater.
        locale_Charset.put(new Locale("ko"), JavaVersion.isJava15orLater() ? Charset.forName("cp949") : Charset
                .forName("x-windows-949"));
        locale_Charset.put(new Locale("lt"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("lv"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("mk"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("nl"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("no"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("pl"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("pt"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("ro"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("ru"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("sh"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("sk"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("sl"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("sq"), Charset.forName("ISO-8859-2"));
        locale_Charset.put(new Locale("sr"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("sv"), Charset.forName("ISO-8859-1"));
        locale_Charset.put(new Locale("th"), Charset.forName("TIS-620"));
        locale_Charset.put(new Locale("tr"), Charset.forName("ISO-8859-9"));
        locale_Charset.put(new Locale("uk"), Charset.forName("ISO-8859-5"));
        locale_Charset.put(new Locale("zh"), Charset.forName("GB18030"));
        return locale_Charset;
    }
}
