package com.fenvonor.tools.util.resource.locale.utils;

import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Checks, if the given language is the current language.
     * 
     * @param languageCode The 2-letter language code, such as 'de' or 'en'.
     * @return TRUE, iff this is the current language.
     */
    public boolean equalsSelectedLanguage(String languageCode) {

        if (languageCode == null) {
            return false;
        }

        String currentLanguage = getCurrentLanguage();
        // Passing through Locale lowercases the code, so "DE" matches a selected "de".
        Locale givenLocale = new Locale(languageCode);
        // The selected locale must not be null, or this call fails.
        return currentLanguage.equals(givenLocale.getLanguage());
    }

    /**
     * Returns the current language.
     * 
     * @return The language ISO code, such as 'en'.
     */
    public String getCurrentLanguage() {
        return LocaleSelector.getLocaleSelector().getSelectedLocale().getLanguage();
    }

}
