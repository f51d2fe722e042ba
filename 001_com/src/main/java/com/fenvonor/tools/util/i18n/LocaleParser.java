package com.fenvonor.tools.util.i18n;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Locale;

/**
 * <p>
 * Parser for Locale strings on the form language[_country][_variant]. '[]' suffices mean optional. "default" as Locale
 * string is valid and results in using {@link Locale#getDefault()}.
 * </p>
 * <p>
 * Examples:<br>
 * "en" means en locale, language code.<br>
 * "en_US" means en_US.<br>
 * "en__WIN" means en with variant WIN.<br>
 * "en_US_WIN" means en_US with variant WIN.
 * </p>
 */
public final class LocaleParser {

    /**
     * Well known default locale string. Used only to improve readability.
     */
    public static final String DEFAULT_LOCALE_NAME = "default";

    private LocaleParser() {
    }

    /**
     * <p>
     * Parses a given locale string on the form language[_country[_variant]]. A basic syntax check is included but not
     * infallible.
     * </p>
     * 
     * @param stringAsLocale a String on the form language[_country[_variant]] or 'default'
     * @return Locale representation of stringAsLocale, or null if stringAsLocale is null
     * @throws IllegalArgumentException if the length or format of stringAsLocale is invalid
     */
    public static final Locale parseLocale(String stringAsLocale) {
        // null to null
        if (stringAsLocale == null) {
            return null;
        }
        // default get default
        if (stringAsLocale.equalsIgnoreCase(DEFAULT_LOCALE_NAME)) {
            // "default" matches in any letter case and gives the JVM default locale at the time of
            // the call.
            return Locale.getDefault();
        }
        // check the length first
        int length = stringAsLocale.length();
        // Accepted lengths are 2 ("en"), 5 ("en_US" or "en__W") and 7 or more ("en_US_WIN"), so 0,
        // 1, 3, 4 and 6 are rejected.
        if (length != 2 && length != 5 && length < 7) {
            throw new IllegalArgumentException("Invalid locale length: " + stringAsLocale);
        }
        // get language code, 1 and 2 are correct here
        char lc1 = Character.toLowerCase(stringAsLocale.charAt(0));
        // Case is folded only for checking; the original text goes to Locale, which normalises the
        // case itself, so "EN_us" is accepted.
        char lc2 = Character.toLowerCase(stringAsLocale.charAt(1));
        // check lower-case a-z AFTER count
        if (lc1 < 'a' || lc1 > 'z' || lc2 < 'a' || lc2 > 'z') {
            throw new IllegalArgumentException("Invalid locale format: " + stringAsLocale);
        }
        // language only
        if (length == 2) {
            return new Locale(stringAsLocale);
        }
        // check for expected _ after lang
        char c2 = stringAsLocale.charAt(2);
        if (c2 != '_') {
            throw new IllegalArgumentException("Invalid locale format: " + stringAsLocale);
        }
        // parse country and variant if applicable. variant is not extracted
        // from length since there may be _ without specifying a variant.
        // note that correct case is DECLARED in jdk not ENFORCED.
        char cc1 = Character.toUpperCase(stringAsLocale.charAt(3));
        // Index 4 always exists here, because the length check leaves at least 5 characters.
        char cc2 = Character.toUpperCase(stringAsLocale.charAt(4));
        // just lang and variant?
        if (cc1 == '_') {
            // _variant
            return new Locale(stringAsLocale.substring(0, 2), "", stringAsLocale.substring(4));
        }
        // check for uppercase A-Z after count
        if (cc1 < 'A' || cc1 > 'Z' || cc2 < 'A' || cc2 > 'Z') {
            throw new IllegalArgumentException("Invalid locale format: " + stringAsLocale);
        }
        // lang + country only
        if (length == 5) {
            return new Locale(stringAsLocale.substring(0, 2), stringAsLocale.substring(3, 5));
        }
        // lang, country and variant
        // check for expected _ after country
        char cv1 = stringAsLocale.charAt(5);
        if (cv1 != '_') {
            throw new IllegalArgumentException("Invalid locale format: " + stringAsLocale);
        }
        // The variant is everything from index 6 on and is not validated, so "en_US_WIN" gives
        // variant "WIN" and "en_US_A_B" gives "A_B".
        return new Locale(stringAsLocale.substring(0, 2), stringAsLocale.substring(3, 5), stringAsLocale.substring(6));
    }

    /**
     * Used for determining if text is left-to-right or right-to-left.
     */
    @Deprecated
    public static boolean isLeftToRight() {
        return LocaleSelector.isLeftToRight();
    }

    /**
     * Returns the locale selected by the {@link LocaleSelector}.
     */
    @Deprecated
    public static Locale getSelectedLocale() {
        return LocaleSelector.getLocaleSelector().getSelectedLocale();
    }
}
