/*
 * Sets the JVM default locale at startup, either from the com.fenvonor.ui.language system property
 * or, on Windows when java.vm.version starts with "1.4.2", from the user's registry locale
 * setting. Both public correcting methods share the static initDone flag, so whichever runs first
 * decides, and later calls of either one return true without doing anything.
 * correctSupportedLocale first passes the requested language through getSupportedLanguage, which
 * maps languages not enabled by a property to English. The registry path reads an LCID string,
 * pads or trims it to four characters, matches it against lcidLookupTable and turns the matched
 * locale string into a Locale, which is cached.
 */
package com.fenvonor.tools.util.locale;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.util.Locale;

public class DefaultLocaleFix implements LCIDLookupTable, LocaleProperties {
    private static Logger logger = LoggerFactory.getInstance("jx.tools.locale");
    /**
     * Locale found by the registry path, or null if none was found, in which case that path
     * reports false.
     */
    private static Locale fixedLocale = null;
    /**
     * Shared by correctDefaultLocale and correctSupportedLocale; once true, either method returns
     * true immediately.
     */
    private static boolean initDone = false;
    /**
     * Cache filled by getDefaultLocale(); stays null when the registry key is absent or the LCID
     * has no table entry.
     */
    private static Locale getDefaultLocale = null;

    public synchronized static boolean correctDefaultLocale() {

        boolean result = true;

        // return immediately if successfully initialized
        if (initDone) {
            return result;
        }

        // check if user has defined system property for new
        // language: jx should take this into account
        String userDefinedLanguage = System.getProperty("com.fenvonor.ui.language", "");

        // Only a value of exactly two characters is used, e.g. "de"; the empty default or a value
        // like "de_CH" leaves the locale unchanged.
        if (userDefinedLanguage.length() == 2) {
            // create new locale
            try {

                Locale userDefinedLocale = new Locale(userDefinedLanguage.toLowerCase(),
                        "", "");
                Locale.setDefault(userDefinedLocale);

                initDone = true;
                result = true;
            }
            catch (Throwable t) {
                // ThreadDeath is rethrown so a thread stop is not swallowed; any other failure is
                // only logged and the default locale stays as it was.
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                logger.warn(
                        "Unable to create Locale from user defined language \""
                        + userDefinedLanguage + "\": " + t, t);
            }
        }

        // The registry lookup runs only if the property did not already set a locale; the result
        // of this branch depends on fixedLocale alone.
        if (OSVersion.isWindows() && System.getProperty("java.vm.version", "").startsWith("1.4.2")) {
            if (!initDone) {
                initDone = true;
                fixedLocale = getDefaultLocale();
                if (fixedLocale != null) {
                    Locale.setDefault(fixedLocale);
                }
            }
            result = fixedLocale != null;
        }
        if (logger.debugIsEnabled()) {
            logger.debug("");
        }
        // Set in every case, so a call that found nothing is not repeated by later calls.
        initDone = true;
        return result;
    }

    public synchronized static boolean correctSupportedLocale() {

        boolean result = true;

        // return immediately if successfully initialized
        if (initDone) {
            return result;
        }

        // check if user has defined system property for new
        // language: jx should take this into account
        String userDefinedLanguage = System.getProperty("com.fenvonor.ui.language", "");

        // The language is mapped before the length check, e.g. "tr" becomes "en" unless
        // lang.tr.enabled is true.
        userDefinedLanguage = getSupportedLanguage(userDefinedLanguage);

        if (userDefinedLanguage.length() == 2) {
            // create new locale
            try {

                Locale userDefinedLocale = new Locale(userDefinedLanguage.toLowerCase(),
                        "", "");
                Locale.setDefault(userDefinedLocale);

                initDone = true;
                result = true;
            }
            catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                logger.warn(
                        "Unable to create Locale from user defined language \""
                        + userDefinedLanguage + "\": " + t, t);
            }
        }

        if (OSVersion.isWindows() && System.getProperty("java.vm.version", "").startsWith("1.4.2")) {
            if (!initDone) {
                initDone = true;
                fixedLocale = getDefaultLocale();
                if (fixedLocale != null) {
                    Locale.setDefault(fixedLocale);
                }
            }
            result = fixedLocale != null;
        }
        if (logger.debugIsEnabled()) {
            logger.debug("");
        }
        initDone = true;
        return result;
    }

    // falls back to English for languages that are not enabled by a system property
    public static String getSupportedLanguage(String userDefinedLanguage) {

        // Each comparison uses the code as Locale reports it, so it follows the platform's
        // normalization of language codes; any language not listed here is returned unchanged.
        if (userDefinedLanguage.equals(new Locale("sv", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.sv.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("no", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.no.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("tr", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.tr.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("sk", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.sk.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("ar", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.ar.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("iw", "", "").getLanguage()) || userDefinedLanguage.equals(new Locale("he", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.iw.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("zh", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.zh.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("hr", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.hr.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("pt", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.pt.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        else if (userDefinedLanguage.equals(new Locale("bs", "", "").getLanguage())) {
            if (!StringTool.isTrue(System.getProperty("lang.bs.enabled", "false"))) {
                userDefinedLanguage = "en";
            }
        }
        return userDefinedLanguage;
    }

    /**
     * Reads the user's locale from the registry once and caches it for all later calls.
     */
    private static Locale getDefaultLocale() {
        if (getDefaultLocale == null) {
            RegistryKey regKey = null;
            try {
                regKey = Registry.HKEY_CURRENT_USER.openSubKey("Control Panel\\International");
                if (regKey != null) {
                    String lcid = regKey.getStringValue("Locale");
                    // decodeLCID returns null when the value is null or has no table entry.
                    getDefaultLocale = decodeLCID(lcid);
                }
            }
            catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                logger.warn("Unable to correct default locale:" + t, t);
                // On failure the current default is cached, so the caller's Locale.setDefault
                // leaves the locale effectively unchanged.
                getDefaultLocale = Locale.getDefault();
            }
            finally {
                if (regKey != null) {
                    // The key is closed in finally, so it is released even when reading the value
                    // throws.
                    regKey.closeKeyFinalize();
                }
            }

        }
        return getDefaultLocale;
    }

    private static Locale decodeLCID(String lcid) {
        if (lcid != null) {
            // left-pad string to 4 characters
            for (; lcid.length() < 4; lcid = "0" + lcid)
                ;
            // take right 4 characters
            lcid = lcid.substring(lcid.length() - 4);
            // search in table
            int n = lcidLookupTable.length;
            for (int i = 0; i < n; i++) {
                // Case-insensitive match on column 0; the first matching row wins and its column 1
                // is parsed into a Locale.
                if (lcid.equalsIgnoreCase(lcidLookupTable[i][0])) {
                    return getLocale(lcidLookupTable[i][1]);
                }
            }
        }
        return null;
    }

    private static Locale getLocale(String localeString) {
        Locale locale = null;
        if (localeString != null && localeString.length() > 0) {
            // "de_CH" gives language "de" and country "CH"; a string with a second underscore,
            // such as "ja_JP_JP", also sets the variant.
            int i = localeString.indexOf("_");
            if (i > 0) {
                int j = localeString.indexOf("_", i + 1);
                if (j > 0) {
                    locale = new Locale(localeString.substring(0, i),
                            localeString.substring(i + 1, j),
                            localeString.substring(j + 1));
                }
                else {
                    locale = new Locale(localeString.substring(0, i),
                            localeString.substring(i + 1));
                }
            }
            else {
                // With no underscore, only the first two characters are taken as the language,
                // e.g. "de".
                locale = new Locale(localeString.substring(0, 2),
                        "");
            }

        }
        return locale;
    }
}
