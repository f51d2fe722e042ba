package com.fenvonor.tools.util.i18n;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains locale to charset mapping table and corresponding codes. Not all locales are listed, best effort
 * for unspecified locales (for example Greek locale) was used.
 */
@Deprecated
public class LocaleCharsetTable {
    // Charsets used on Windows platform
    private static final String WINDOWS_TURKISH = "Cp1254";
    /**
     * Values are Java charset names, passed on as strings and not checked against the running JVM.
     */
    private static final String LATIN5 = "ISO-8859-9";
    private static final String WINDOWS_THAI = "Cp874";

    private static final String WINDOWS_KOREAN = "Cp949";

    private static final String SHIFT_JIS = "SJIS";
    private static final String WINDOWS_HEBREW = "Cp1255";

    private static final String ISO_HEBREW = "ISO-8859-8";
    private static final String WINDOWS_GREEK = "Cp1253";

    private static final String ISO_GREEK = "ISO-8859-7";
    private static final String WINDOWS_BALTIC = "Cp1257";

    private static final String ISO_BALTIC = "ISO-8859-4";

    private static final String GB2312 = "GB2312";

    private static final String BIG5 = "Cp950";

    private static final String WINDOWS_CYRILLIC = "Cp1251";

    private static final String ISO_CYRILLIC = "ISO-8859-5";

    private static final String WINDOWS_ARABIC = "Cp1256";

    private static final String ISO_ARABIC = "ISO-8859-6";

    private static final String WINDOWS_CENTRAL_EUROPEAN = "Cp1250";

    private static final String ISO_CENTRAL_EUROPEAN = "ISO-8859-2";

    private static final String WINDOWS_LATIN1 = "Cp1252";

    private static final String ISO_LATIN1 = "ISO-8859-1";

    /**
     * getCharsetName returns this for languages missing from the table, while
     * getDisplayCharsetName falls back to Cp1252.
     */
    private static final String FALLBACK_CHARSET = ISO_LATIN1;

    public static final int CATEGORY_1 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_3 = 3;
    public static final int CATEGORY_4 = 4;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    // locale character encoding preference table
    private static final String[][] LOCALE_CHARSET_TABLE = { { "af", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Afrikaans
            { "sq", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Albanian
            { "ar", ISO_ARABIC, WINDOWS_ARABIC, ISO_ARABIC, ISO_ARABIC }, // Arabic
            { "bg", ISO_CYRILLIC, WINDOWS_CYRILLIC, ISO_CYRILLIC, ISO_CYRILLIC }, // Bulgarian
            { "be", ISO_CYRILLIC, WINDOWS_CYRILLIC, ISO_CYRILLIC, ISO_CYRILLIC }, // Belaruthian
            { "bs", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Bosnian
            { "ca", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Catalan
            { "zh", BIG5, BIG5, BIG5, BIG5 }, // Chinese
            { "zh_CN", GB2312, GB2312, GB2312, GB2312 }, // Chinese (PRC)
            { "zh_SG", GB2312, GB2312, GB2312, GB2312 }, // Chinese (Singapore)
            { "zh_TW", BIG5, BIG5, BIG5, BIG5 }, // Chinese (Taiwan)
            { "zh_HK", BIG5, BIG5, BIG5, BIG5 }, // Chinese (Hong Kong)
            { "hr", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Croatian
            { "cs", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Czech
            { "da", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Danish
            { "nl", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Dutch
            { "en", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // English
            { "et", ISO_BALTIC, WINDOWS_BALTIC, ISO_BALTIC, ISO_BALTIC }, // Estonian
            { "fi", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Finnish
            { "fr", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // French
            { "de", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // German
            { "el", ISO_GREEK, WINDOWS_GREEK, ISO_GREEK, ISO_GREEK }, // Greek
            { "iw", ISO_HEBREW, WINDOWS_HEBREW, ISO_HEBREW, ISO_HEBREW }, // Hebrew
            { "he", ISO_HEBREW, WINDOWS_HEBREW, ISO_HEBREW, ISO_HEBREW }, // Hebrew
            { "hu", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Hungarian
            { "is", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Icelandic
            { "it", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Italian
            { "ja", SHIFT_JIS, SHIFT_JIS, SHIFT_JIS, SHIFT_JIS }, // Japanese
            { "ko", WINDOWS_KOREAN, WINDOWS_KOREAN, WINDOWS_KOREAN, WINDOWS_KOREAN }, // Korean
            { "lv", ISO_BALTIC, WINDOWS_BALTIC, ISO_BALTIC, ISO_BALTIC }, // Latvian
            { "lt", ISO_BALTIC, WINDOWS_BALTIC, ISO_BALTIC, ISO_BALTIC }, // Lithuanian
            { "mk", ISO_CYRILLIC, WINDOWS_CYRILLIC, ISO_CYRILLIC, ISO_CYRILLIC }, // FYRO Macedonian
            { "no", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Norwegian
            { "pl", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Polish
            { "pt", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Portuguese
            { "ro", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Romanian
            { "ru", ISO_CYRILLIC, WINDOWS_CYRILLIC, ISO_CYRILLIC, ISO_CYRILLIC }, // Russian
            { "sr", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Serbian
            { "sk", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Slovak
            { "sl", ISO_CENTRAL_EUROPEAN, WINDOWS_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN, ISO_CENTRAL_EUROPEAN }, // Slovenian
            { "es", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Spanish
            { "sv", ISO_LATIN1, WINDOWS_LATIN1, ISO_LATIN1, ISO_LATIN1 }, // Swedish
            { "th", WINDOWS_THAI, WINDOWS_THAI, WINDOWS_THAI, WINDOWS_THAI }, // Thai
            { "tr", LATIN5, WINDOWS_TURKISH, LATIN5, LATIN5 }, // Turkish
            { "uk", ISO_CYRILLIC, WINDOWS_CYRILLIC, ISO_CYRILLIC, ISO_CYRILLIC }, // Ukranian
    };

    /**
     * Rows are looked up by their first element. Both Hebrew codes, "iw" and "he", are listed so
     * that either form of the language code matches.
     */
    private static final int TABLE_SIZE = LOCALE_CHARSET_TABLE.length;
    private static Map<String, String[]> languageTable = new Hashtable<String, String[]>();
    static {
        for (int i = 0; i < TABLE_SIZE; i++) {
            // Each row is stored whole, so column 1 and column 2 can be read from the same entry.
            languageTable.put(LOCALE_CHARSET_TABLE[i][0], LOCALE_CHARSET_TABLE[i]);
        }
    }

    /**
     * Returns Java name of character set corresponding to current locale if the locale character set is not ISO-8859-1,
     * otherwise null is returned
     * 
     * @return Java name for character encoding
     */
    public static String getNonLatin1Charset() {
        // getLocaleCharset never returns null, because unknown languages fall back to ISO-8859-1;
        // those languages therefore also give null here.
        String retval = getLocaleCharset();
        if (retval.equals(ISO_LATIN1)) {
            retval = null;
        }
        return retval;
    }

    /**
     * Returns Java name of character set which matches to current locale.
     * 
     * @return Java name for character encoding
     */
    public static String getLocaleCharset() {
        // Only the language code is passed, so region rows such as "zh_CN" or "zh_TW" are never
        // reached from here, and Chinese resolves through the "zh" row to Cp950.
        return LocaleCharsetTable.getCharsetName(Locale.getDefault().getLanguage());
    }

    /**
     * Returns a common charset name for a locale name.
     * 
     * @param localeName a locale name, for example "en"
     * @return a suitable charset for the specified locale
     */
    public static String getCharsetName(String localeName) {
        // Keys must match exactly, for example "zh_CN" rather than "zh-CN". A null localeName
        // throws NullPointerException, because Hashtable rejects null keys.
        Object localeRow = languageTable.get(localeName);
        // Column 1 holds the preferred charset; for example, "tr" gives ISO-8859-9 and "ru" gives
        // ISO-8859-5.
        String charsetName = localeRow == null ? FALLBACK_CHARSET : ((String[]) localeRow)[1];
        return charsetName;
    }

    /**
     * Returns Java name for the character set to be used in writing data to the screen, if the default Java character
     * encoding is not suitable.
     * 
     * @return character set suitable to use when writing to the screen
     */
    public static String getLocaleDisplayCharset() {
        return LocaleCharsetTable.getDisplayCharsetName(Locale.getDefault().getLanguage());
    }

    /**
     * Returns Java name for the character set to be used in writing data to the screen, if the default Java character
     * encoding is not suitable.
     * 
     * @return character set suitable to use when writing to the screen
     */
    public static String getDisplayCharsetName(String localeName) {
        Object localeRow = languageTable.get(localeName);
        // Column 2 holds the Windows code page; for example, "tr" gives Cp1254 and "ru" gives
        // Cp1251. Unknown languages get Cp1252.
        String charsetName = localeRow == null ? WINDOWS_LATIN1 : ((String[]) localeRow)[2];
        return charsetName;
    }

}
