/*
 * Builds locale settings from an optional configuration element, taking any value that is not
 * configured from the JVM default locale or from a locale built from the resolved codes.
 * createLocale does all of the work, and createDefaultLocale passes nulls so that it always takes
 * the default branch. The results are CustomLocale instances whose fields are assigned only inside
 * createLocale.
 */
package com.fenvonor.tools.locale;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Locale;

public class LocaleFactory {

    /**
     * Holds the four values in package-level fields that createLocale fills in directly; the final
     * getters only return them.
     */
    private static class CustomLocale implements LocaleConfiguration {
        String language;
        String displayLanguage;
        String country;
        String displayCountry;

        public CustomLocale() {
        }

        public final String getCountry() {
            return country;
        }

        public final String getDisplayCountry() {
            return displayCountry;
        }

        public final String getLanguage() {
            return language;
        }

        public final String getDisplayLanguage() {
            return displayLanguage;
        }

        /**
         * Quotes all four fields and prints null for any unset one, so the exception message in
         * createLocale shows which value is missing.
         */
        public String toString() {
            StringBuffer stringBuilder = new StringBuffer();
            stringBuilder.append("language=\"");
            stringBuilder.append(language);
            stringBuilder.append("\" displayLanguage=\"");
            stringBuilder.append(displayLanguage);
            stringBuilder.append("\" country=\"");
            stringBuilder.append(country);
            stringBuilder.append("\" displayCountry=\"");
            stringBuilder.append(displayCountry);
            stringBuilder.append("\"");

            return stringBuilder.toString();
        }
    }

    private LocaleFactory() {
    }

    /**
     * If cfg is null or has no child named elementName, the default system locale is used.
     * Values missing in the child element are taken from the defaults.
     */
    public static final LocaleConfiguration createLocale(ConfigurationElement cfg, String elementName)
            throws ConfigurationException {

        CustomLocale locale = new CustomLocale();
        Locale defaultLocale = Locale.getDefault();
        ConfigurationElement ce = null;
        // ce stays null when cfg is null, which sends the call to the default branch without
        // calling getChild.
        if (cfg != null) {
            ce = cfg.getChild(elementName);
        }
        if (ce != null) {
            // The null default makes an absent attribute come back as null, which the checks below
            // treat as not configured.
            locale.language = ce.getStringValue("language", null);
            locale.displayLanguage = ce.getStringValue("displayLanguage", null);
            locale.country = ce.getStringValue("country", null);
            locale.displayCountry = ce.getStringValue("displayCountry", null);
            
            // Use default values if there has nothing been configured
            if (locale.language == null) {
                locale.language = defaultLocale.getLanguage();
            }
            if (locale.country == null) {
                locale.country = defaultLocale.getCountry();
            }
            // Display names are derived from the resolved codes, not taken from the default
            // locale. For example, a configured language "fr" with no country and no display names
            // takes the default country and then the display names of that combined locale.
            if (locale.displayLanguage == null || locale.displayCountry == null) {
                // Use java defaults 
                Locale current = new Locale(locale.language, locale.country);
                if (locale.displayLanguage == null) {
                    locale.displayLanguage = current.getDisplayLanguage();
                }
                if (locale.displayCountry == null) {
                    locale.displayCountry = current.getDisplayCountry();
                }
            }
        } else {
            // Use default values
            locale.language = defaultLocale.getLanguage();
            locale.displayLanguage = defaultLocale.getDisplayLanguage();
            locale.country = defaultLocale.getCountry();
            locale.displayCountry = defaultLocale.getDisplayCountry();
        }

        // Only null values fail this check; empty strings pass.
        if (locale.language == null || locale.displayLanguage == null || locale.country == null || locale.displayCountry == null) {
            throw new ConfigurationException(
                    "Missing locale information! Please configure the missing locale values. " + locale);
        }

        return locale;
    }

    public static final LocaleConfiguration createDefaultLocale() throws ConfigurationException {
        // A null cfg skips getChild entirely, so the null elementName is never used.
        return createLocale(null, null);
    }

}
