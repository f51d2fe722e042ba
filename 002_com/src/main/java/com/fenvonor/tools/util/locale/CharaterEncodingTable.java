package com.fenvonor.tools.util.locale;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * The CharacterEncodingTable provides the character encoding
 * used for a given Locale.
 *
 * @see java.util.Locale
 *
 * @deprecated
 */
@Deprecated
public class CharaterEncodingTable {

    /**
     * Return the default ISO charset encoding for the current locale,
     * or null if it is ISO-8859-1.
     */
    public static String getNonDefaultISOCharEncodingOrNull(){
        // Never null, since unknown languages fall back to DEFAULT_CHARSET. Returns null only when
        // the result is ISO-8859-1.
        String defEnc = getDefaultISOCharEncoding();
        if (!defEnc.equals("ISO-8859-1")) return defEnc;
        else return null;
    }

    /**
     * Return the default charset encoding for the current locale.
     * It would be used for encoding files, include property files and
     * additional resource bundles.
     */
    public static String getDefaultISOCharEncoding()
    {
        // Tries the language and country key first, such as "zh_CN", then the language code alone.
        // An empty language finds no row and gets the default.
        Locale locale = Locale.getDefault();
        String key = locale.getLanguage() + "_" + locale.getCountry();
        return getISOCharEncodingForLanguage(table.containsKey(key) ? key : locale.getLanguage());
    }

    /**
     * Return the default charset encoding for the given language.
     * It would be used for encoding files, include property files and
     * additional resource bundles.
     *
     * @param  language  an example is "ja"
     * @see #getDefaultISOCharEncoding
     */
    public static String getISOCharEncodingForLanguage(String language)
    {
        String entry[];

        // Hashtable.get throws NullPointerException for a null language.
        entry = table.get(language);

        if (entry == null)
        {
            return DEFAULT_CHARSET;
        }

        // Column 0 holds the key, so the CHARSET_* constants index directly into the row.
        return entry[CHARSET_ISO];
    }

    /**
     * Return the default char encoding for the current locale.
     * It would be used for encoding files, include property files and
     * additional resource bundles.
     */
    public static String getDefaultCodePage()
    {
        Locale locale = Locale.getDefault();
        String key = locale.getLanguage() + "_" + locale.getCountry();
        return getCodePageForLanguage(table.containsKey(key) ? key : locale.getLanguage());
    }

    /**
     * Return the default char encoding for the given language.
     * It would be used for encoding files, include property files and
     * additional resource bundles.
     *
     * @param  language  an example is "ja"
     * @see #getDefaultCodePage
     */
    public static String getCodePageForLanguage(String language){
        String entry[];
        entry = table.get(language);
        // Unknown languages get Cp1252 here, but ISO-8859-1 from the ISO lookup.
        if (entry == null) return CP1252;
        return entry[CHARSET_ANSI];
    }

    // some codepages and iso encoding names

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

    /**
     * Used by the ISO lookup for unknown languages and compared by
     * getNonDefaultISOCharEncodingOrNull.
     */
    private static final String DEFAULT_CHARSET = ISO_8859_1;

    // charset type

    public static final int CHARSET_ISO = 1;

    public static final int CHARSET_ANSI = 2;

    public static final int CHARSET_MAC = 3;

    public static final int CHARSET_UNIX = 4;

    // Locale type

    public static final int LOCALE_LANGUAGE = 1;

    public static final int LOCALE_COUNTRY = 2;

    public static final int LOCALE_VARIANT = 3;

    // table

    private final static String[][] tblCharset = {
        {"af"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"sq"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"ar"   ,ISO_8859_6 ,   CP1256  ,   ISO_8859_6  ,   ISO_8859_6},
        {"bg"   ,ISO_8859_5 ,   CP1251  ,   ISO_8859_5  ,   ISO_8859_5},
        {"be"   ,ISO_8859_5 ,   CP1251  ,   ISO_8859_5  ,   ISO_8859_5},
        {"bs"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"ca"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"zh"   ,CP950  ,   CP950   ,   CP950   ,   CP950},
        {"zh_CN",GB2312 ,   GB2312  ,   GB2312  ,   GB2312},
        {"zh_SG",GB2312 ,   GB2312  ,   GB2312  ,   GB2312},
        {"zh_TW",CP950  ,   CP950   ,   CP950   ,   CP950},
        {"zh_HK",CP950  ,   CP950   ,   CP950   ,   CP950},
        {"hr"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"cs"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"da"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"nl"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"en"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"et"   ,ISO_8859_4 ,   CP1257  ,   ISO_8859_4  ,   ISO_8859_4},
        {"fi"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"fr"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"de"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"el"   ,ISO_8859_7 ,   CP1253  ,   ISO_8859_7  ,   ISO_8859_7},
        {"iw"   ,ISO_8859_8 ,   CP1255  ,   ISO_8859_8  ,   ISO_8859_8},
        {"he"   ,ISO_8859_8 ,   CP1255  ,   ISO_8859_8  ,   ISO_8859_8},
        {"hu"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"is"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"it"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"ja"   ,SJIS   ,   SJIS    ,   SJIS    ,   SJIS},
        {"ko"   ,CP949  ,   CP949   ,   CP949   ,   CP949},
        {"lv"   ,ISO_8859_4 ,   CP1257  ,   ISO_8859_4  ,   ISO_8859_4},
        {"lt"   ,ISO_8859_4 ,   CP1257  ,   ISO_8859_4  ,   ISO_8859_4},
        {"mk"   ,ISO_8859_5 ,   CP1251  ,   ISO_8859_5  ,   ISO_8859_5},
        {"no"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"pl"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"pt"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"ro"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"ru"   ,ISO_8859_5 ,   CP1251  ,   ISO_8859_5  ,   ISO_8859_5},
        {"sr"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"sk"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"sl"   ,ISO_8859_2 ,   CP1250  ,   ISO_8859_2  ,   ISO_8859_2},
        {"es"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"sv"   ,ISO_8859_1 ,   CP1252  ,   ISO_8859_1  ,   ISO_8859_1},
        {"th"   ,CP874  ,   CP874   ,   CP874   ,   CP874},
        {"tr"   ,ISO_8859_9 ,   CP1254  ,   ISO_8859_9  ,   ISO_8859_9},
        //
        // it seems, that latin charsets are not used for ukrainian.
        // even xp uses cp1251
        //
        {"uk"   ,ISO_8859_5 ,   CP1251  ,   ISO_8859_5  ,   ISO_8859_5},
    };

    /**
     * Depends on tblCharset being declared above it, because static initializers run in textual
     * order.
     */
    private final static int CHARSET_TABLE_ENTRIES = tblCharset.length;

    private static Map<String, String[]> table = new Hashtable<String, String[]>();

    // the table is keyed by the locale name in the first column
    static{
        // Must stay below the declaration of table, which would otherwise still be null here. A
        // duplicate key would replace the earlier row.
        for (int i = 0; i < CHARSET_TABLE_ENTRIES; i++) table.put(tblCharset[i][0], tblCharset[i]);
    }

}
