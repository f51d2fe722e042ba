/*
 * Parses locale strings of the forms "xx", "xx_YY", "xx_YY_variant" and "xx__variant" into Locale
 * objects, rejecting any other shape with IllegalArgumentException. Text direction and the current
 * locale are forwarded to LocaleSelector.
 */
package com.fenvonor.tools.util.locale;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Locale;

/**
 * Helpful locale functions.
 */
public final class Locales {

    public static final String DEFAULT_LOCALE = "default";

    private Locales() {}

    /**
     * Parses a locale string like "de", "de_DE", "de_DE_variant" or "de__variant".
     * "default" returns the default locale.
     */
    public static final Locale getLocale(String localeString) {
        char char0;
        char char1;
        char char2;

        if (localeString == null) {
            return null;
        }

        if (localeString.equalsIgnoreCase(DEFAULT_LOCALE)) {
            return Locale.getDefault();
        }

        int length = localeString.length();
        // Allowed lengths are 2, 5, and 7 or more, so 3, 4 and 6 fail here. "de__v" has length 5,
        // passes this check, and is later returned as language de with variant v.
        if (length != 2 && length != 5 && length < 7) {
            throw new IllegalArgumentException(
                    "Invalid locale length: " + localeString);
        }

        char0 = Character.toLowerCase(localeString.charAt(0));
        char1 = Character.toLowerCase(localeString.charAt(1));

        // The letters are lowercased only for this check. The Locale constructor normalises case
        // itself, so "DE" yields language de.
        if (char0 < 'a' || char0 > 'z' || char1 < 'a' || char1 > 'z') {
            throw new IllegalArgumentException(
                    "Invalid locale format: " + localeString);
        }

        if (length == 2) {
            return new Locale(localeString);
        }

        char2 = localeString.charAt(2);
        if (char2 != '_') {
            throw new IllegalArgumentException(
                    "Invalid locale format: " + localeString);
        }

        // Length is at least 5 here, so index 4 exists.
        char char3 = Character.toUpperCase(localeString.charAt(3));
        char char4 = Character.toUpperCase(localeString.charAt(4));

        if (char3 == '_') {
            return new Locale(localeString.substring(0, 2), "",
                    localeString.substring(4));
        }

        // The uppercased copies let "de_de" pass. Locale uppercases the country when it is built.
        if (char3 < 'A' || char3 > 'Z' || char4 < 'A' || char4 > 'Z') {
            throw new IllegalArgumentException(
                    "Invalid locale format: " + localeString);
        }

        if (length == 5) {
            return new Locale(localeString.substring(0, 2),
                    localeString.substring(3, 5));
        }

        // For length 7 or more, index 5 must be '_'. Everything from index 6 becomes the variant:
        // "de_DE_variant" gives ("de", "DE", "variant").
        char char5 = localeString.charAt(5);
        if (char5 != '_') {
            throw new IllegalArgumentException(
                    "Invalid locale format: " + localeString);
        }

        return new Locale(localeString.substring(0, 2), localeString.substring(
                3, 5), localeString.substring(6));
    }


    /**
     * Tries to determine the correct text orientation.
     *
     * @return true if the text orientation is left to right
     * @deprecated will be removed
     */
    @Deprecated
    public static boolean isLeftToRight() {
        return LocaleSelector.isLeftToRight();
    }


    /**
     * Returns the current locale.
     * @return the current locale
     * @deprecated will be removed
     */
    @Deprecated
    public static Locale getLocale() {
        return LocaleSelector.getLocaleSelector().getSelectedLocale();
    }
}
