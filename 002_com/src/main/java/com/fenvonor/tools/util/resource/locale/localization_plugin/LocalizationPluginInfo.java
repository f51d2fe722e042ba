/*
 * Reads one plugin manifest's main attributes into plain fields, then answers whether that plugin
 * is a localization plugin, fits the running application's version and covers the required
 * modules. The constructor reads all manifest values, so every check and message method works on
 * that fixed snapshot. The three warning fields start empty and change which message
 * getLanguageMisconfiguredWarning and getLanguageRemovedError build. Each message is looked up in
 * a resource bundle and filled with this plugin's values through ResourceFormatter.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceFormatter;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

class LocalizationPluginInfo {

    /**
     * Kept only for toString; nothing is read from it after read finishes.
     */
    URL                  manifestURL;

    String               plugin_jiveX_Version;

    String               plugin_jiveX_RC;

    String               plugin_language;

    String               plugin_translatedModules;

    String               plugin_validation_username;

    String               plugin_validation_company;

    String               plugin_validation_DateTime;

    /**
     * Null means no modules are missing; a non-null value makes getLanguageRemovedError return a
     * message and is also passed to the message templates. Nothing in this class assigns it.
     */
    String               languageRemoved_missing_modules                      = null;

    /**
     * A non-null value takes precedence over every other warning in
     * getLanguageMisconfiguredWarning.
     */
    String               languageMisconfigureWarning_incompatibleAppVersion   = null;

    /**
     * Checked only when no incompatible-version warning is set.
     */
    boolean              languageMisconfigureWarning_duplicateLanguageResourcesInClassPath = false;

    LocalizationPluginInfo(URL manifestURL) throws IOException {
        read(manifestURL);
    }

    private void read(URL manifestURL) throws IOException {
        this.manifestURL = manifestURL;
        // The stream is closed in the finally block even when Manifest parsing throws, and the
        // IOException reaches the constructor's caller.
        InputStream in = new BufferedInputStream(manifestURL.openStream());
        try {
            Manifest m = new Manifest(in);
            Attributes attributes = m.getMainAttributes();
            // Attributes.getValue returns null for an absent key, so each plugin field may be
            // null, which the later checks test for.
            plugin_jiveX_Version = attributes.getValue("Resources-JiveX-Version");
            plugin_jiveX_RC = attributes.getValue("Resources-JiveX-RC");
            plugin_language = attributes.getValue("Resources-Language");
            plugin_translatedModules = attributes
                    .getValue("Resources-TranslatedPackages");
            plugin_validation_username = attributes
                    .getValue("Resources-Validation-Username");
            plugin_validation_company = attributes
                    .getValue("Resources-Validation-Company");
            plugin_validation_DateTime = attributes
                    .getValue("Resources-Validation-DateTime");
        } finally {
            in.close();
        }
    }

    /**
     * Checks if it is really a localization plugin library.
     * 
     * @return TRUE, iff any of the plugin keys is defined.
     */
    public boolean isLocalizationPlugin() {
        // One key is enough here, while matchesVersion needs RC, version and language all present.
        return plugin_jiveX_RC != null || plugin_jiveX_Version != null || plugin_language != null
                || plugin_translatedModules != null;
    }

    /**
     * Checks V and RC compatibility. Otherwise the unknown translations are likely to be unsafe.
     * 
     * @param appVersion The JiveX version
     * @param appRC The JiveX release candidate, if defined
     * @param translationAcceptedForVersions The translation-compatible versions
     * @return TRUE, iff both V and RC are matching, the versions are patches of the same major.minor.micro version,
     *         or the plugin matches one of the accepted versions (and release candidate, if given)
     */
    public boolean matchesVersion(String appVersion, String appRC, String translationAcceptedForVersions) {
        // A plugin without RC, version or language never matches, whatever the accepted list says.
        if (plugin_jiveX_RC == null || plugin_jiveX_Version == null || plugin_language == null)
            return false;

        // An exact version match ignores the RC when the application's RC is null or blank;
        // otherwise both must be equal.
        if ((appVersion.equals(plugin_jiveX_Version) && (undefined(appRC) || appRC.equals(plugin_jiveX_RC))) 
                || isPatchOfAppVersion(appVersion, plugin_jiveX_Version)) {
            return true;
        }
        // The accepted list is comma-separated, and each entry is a version, optionally followed
        // by a space and an RC. For example "5.1.2, 5.2.0 2" accepts any plugin of version 5.1.2,
        // or of 5.2.0 with RC "2".
        if (translationAcceptedForVersions != null && translationAcceptedForVersions.trim().length() != 0) {
            String[] entries = translationAcceptedForVersions.split(",");
            for (String entry : entries) {
                entry = entry.trim();
                if (entry.length() == 0)
                    continue;
                // Only the first space splits an entry, so everything after it, trimmed, is the
                // required RC.
                int trennerPositionRC = entry.indexOf(" ");
                if (trennerPositionRC == -1) {
                    final String acceptedVersion = entry;
                    if (pluginVersionMatchesVersion(acceptedVersion)) {
                        return true;
                    }
                } else {
                    // With an RC given, the plugin version must equal the accepted one or share
                    // its major, minor and micro parts, and the plugin RC must equal the entry's
                    // RC text.
                    final String acceptedVersion = entry.substring(0, trennerPositionRC);
                    if (isPatchOfAppVersion(plugin_jiveX_Version, acceptedVersion)
                            && plugin_jiveX_RC.equals(entry.substring(trennerPositionRC + 1).trim())) {
                        return true;
                    } 

                    // With an RC given, the version must match and the RC must be equal.
                    if (pluginVersionMatchesVersion(acceptedVersion)) {
                        String acceptedRC = entry.substring(trennerPositionRC + 1).trim();
                        if (plugin_jiveX_RC.equals(acceptedRC)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
    
    private boolean pluginVersionMatchesVersion(final String acceptedVersion) {
        return plugin_jiveX_Version.equals(acceptedVersion) || isPatchOfAppVersion(plugin_jiveX_Version, acceptedVersion);
    }
    
    private static boolean isPatchOfAppVersion(String pluginVersion, String appVersion) {
        if (appVersion.split("\\.").length < 4 && pluginVersion.split("\\.").length < 4) {
            return false;
        }
        VisusVersionString vvsPlugin = new VisusVersionString(pluginVersion);
        VisusVersionString vvsApp = new VisusVersionString(appVersion);
        return vvsPlugin.getMajorVersion() == vvsApp.getMajorVersion() && vvsPlugin.getMinorVersion() == vvsApp.getMinorVersion()
        		&& vvsPlugin.getMicroVersion() == vvsApp.getMicroVersion();
    }

    private boolean undefined(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Checks for modules not translated within the language.
     * 
     * @param translationRequiredModules The modules which translations must have
     * @return TRUE, iff there are no modules translation missing.
     */
    public boolean matchesRquiredModules(String translationRequiredModules) {
        // An empty result from getMissingModuleNames counts as every required module being
        // translated.
        return LocalizationModule.getMissingModuleNames(
                translationRequiredModules,
                plugin_translatedModules).length() == 0;
    }

    /**
     * Returns the failure description if the plugin has been misconfigured.
     * 
     * @return The possibly multiline failure description.
     */
    public String getLanguageMisconfiguredWarning() {
        // Only one message is returned, and the checks run in this order: version mismatch, then
        // duplicate resources, then the missing-validation warning.
        if (languageMisconfigureWarning_incompatibleAppVersion != null) {
            return createLocalizedMessage(LocalizationPluginResourceConstants.WARNING_MESSAGE_LANGUAGE_PLUGIN_WRONG_VERSION);
        } else if (languageMisconfigureWarning_duplicateLanguageResourcesInClassPath) {
            return createLocalizedMessage(LocalizationPluginResourceConstants.ERROR_MESSAGE_LANGUAGE_PLUGIN_DUPLICATE_RESOURCES);
        } else {
            return createPluginValidationWarning();
        }
    }

    /**
     * Creates a warning message for not validated language plugins.
     * @return the message.
     */
    public String createPluginValidationWarning() {
        // A plugin counts as validated only when username, company and date-time are all defined
        // by StringTool.isDefined; the empty string then means no warning.
        if (StringTool.isDefined(plugin_validation_username) 
                && StringTool.isDefined(plugin_validation_company)
                && StringTool.isDefined(plugin_validation_DateTime)) {
         return "";
        }
        return createLocalizedMessage(LocalizationPluginResourceConstants.WARNING_MESSAGE_LANGUAGE_PLUGIN_NOT_VALIDATED);
    }

    private String createLocalizedMessage(String cannotUseWarningMessageKey) {
        // A new bundle is created on every call, and its current locale decides the language used
        // to show the plugin's language name.
        ResourceInterface resourceBundle = new ResourceBundleResourceImpl(LocalizationPluginResourceConstants.RESOURCE_PATH);
        String cannotUseWarningMessage = resourceBundle.getResourceString(cannotUseWarningMessageKey);
        ResourceFormatter formatter = new ResourceFormatter();
        // Placeholders in the template are filled from the map built below; values in that map may
        // be null.
        return formatter.format(cannotUseWarningMessage, createReplacements(resourceBundle.getCurrentLocale()));
    }

    private Map<String, String> createReplacements(Locale locale) {
        // The keys are the PARAM constants, so a template may use any of these five values.
        Map<String, String> replacements = new HashMap<String, String>();
        replacements.put(LocalizationPluginResourceConstants.PARAM_PLUGIN_LANGUAGE, getDisplayLanguage(locale));
        replacements.put(LocalizationPluginResourceConstants.PARAM_PLUGIN_JIVE_X_VERSION, plugin_jiveX_Version);
        replacements.put(LocalizationPluginResourceConstants.PARAM_PLUGIN_JIVE_X_RC, plugin_jiveX_RC);
        replacements.put(LocalizationPluginResourceConstants.PARAM_LANGUAGE_MISCONFIGURE_WARNING_INCOMPATIBLE_APP_VERSION, 
                languageMisconfigureWarning_incompatibleAppVersion);
        replacements.put(LocalizationPluginResourceConstants.PARAM_LANGUAGE_REMOVED_MISSING_MODULES, languageRemoved_missing_modules);
        return replacements;
    }

    private String getDisplayLanguage(Locale locale) {
        String language = plugin_language;
        try {
            // For example, the tag "de" is shown as "German" under an English locale. If the tag
            // is null or cannot be shown, the exception is swallowed and the raw manifest value is
            // used instead.
            Locale localePluginLanguage = Locale.forLanguageTag(plugin_language);
            String displayLanguage = localePluginLanguage.getDisplayLanguage(locale);
            if (StringTool.isDefined(displayLanguage)) {
                language = displayLanguage;
            }
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * Returns the error description if modules are missing translations.
     * 
     * @return The possibly multiline error description, or an empty string.
     */
    public String getLanguageRemovedError() {
        // Any non-null value, even an empty string, produces the message.
        if (languageRemoved_missing_modules != null) {
            return createLocalizedMessage(LocalizationPluginResourceConstants.WARNING_MESSAGE_LANGUAGE_PLUGIN_USER_INTERFACE_NOT_TRANSLATED);
        } else {
            return "";
        }
    }
    
    @Override
    public String toString() {
        // Each value is followed by a newline, so the result spans several lines.
        StringBuilder builder = new StringBuilder();
        builder.append("LocalizationPluginInfo [manifestURL=");
        builder.append(manifestURL).append("\n");
        builder.append(", plugin_jiveX_Version=");
        builder.append(plugin_jiveX_Version).append("\n");
        builder.append(", plugin_jiveX_RC=");
        builder.append(plugin_jiveX_RC).append("\n");
        builder.append(", plugin_language=");
        builder.append(plugin_language).append("\n");
        builder.append(", plugin_translatedModules=");
        builder.append(plugin_translatedModules).append("\n");
        builder.append(", plugin_validation_username=");
        builder.append(plugin_validation_username).append("\n");
        builder.append(", plugin_validation_company=");
        builder.append(plugin_validation_company).append("\n");
        builder.append(", plugin_validation_DateTime=");
        builder.append(plugin_validation_DateTime).append("\n");
        builder.append(", languageRemoved_missing_modules=");
        builder.append(languageRemoved_missing_modules).append("\n");
        builder.append(", languageMisconfigureWarning_incompatibleAppVersion=");
        builder.append(languageMisconfigureWarning_incompatibleAppVersion).append("\n");
        builder.append(", languageMisconfigureWarning_duplicateLanguageResourcesInClassPath=");
        builder.append(languageMisconfigureWarning_duplicateLanguageResourcesInClassPath).append("\n");
        builder.append("]");
        return builder.toString();
    }
}
