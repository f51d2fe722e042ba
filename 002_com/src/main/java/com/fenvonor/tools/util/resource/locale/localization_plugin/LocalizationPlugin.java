/*
 * Finds language plugins by reading every META-INF/MANIFEST.MF the class loader can see, and
 * decides which languages the application may offer. The constructor reads the product version,
 * RC, accepted versions and required modules from the application manifest. It then marks English
 * and German as always available, logs duplicate plugins, and puts each plugin into the available
 * or the blocked set according to its translated modules. The plugin infos kept here back the
 * later warning lookups by locale, and setVersioninPluginInfosforValidation overwrites their
 * version fields.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.collection.Maps;
import com.fenvonor.tools.collection.Sets;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class LocalizationPlugin {

  private Logger logger = LoggerFactory.getInstance("visus.localization");

  /**
   * Filled only during construction; the getters return copies, so callers cannot change these
   * sets.
   */
  private Set<Locale> availableLanguages = Sets.newHashSet();
  private Set<Locale> blockedLanguages = Sets.newHashSet();

  private Set<LocalizationPluginInfo> pluginInfos;

  private String appVersion;

  public LocalizationPlugin(Manifest applicationManifest) throws IOException {

    Attributes mainAttributes = applicationManifest.getMainAttributes();
    appVersion = mainAttributes.getValue("PROP_PRODUCT_VERSION");
    String appRC = mainAttributes.getValue("PROP_PRODUCT_RC");
    String translationAcceptedForVersions = mainAttributes.getValue("TranslationAcceptedForVersions");
    String translationRequiredModules = mainAttributes.getValue("TranslationRequiredModules");

    initPluginLanguages(appVersion, appRC, translationAcceptedForVersions, translationRequiredModules);


  }

  private void initPluginLanguages(String appVersion, String appRC, String translationAcceptedForVersions,
      String translationRequiredModules) throws IOException {
    // default languages Deutsch und Englisch immer verfügbar
    availableLanguages.add(Locale.ENGLISH);
    availableLanguages.add(Locale.GERMAN);
    pluginInfos = getLocalizationPluginInfos();

    // Check auf doppelte Übersetzungen - wird nur im Error-Log ausgegeben
    Map<String, LocalizationPluginInfo> doppeltePlugins = Maps.newHashMap();
    // All duplicate flags are set in this first pass, before the second pass puts any plugin into
    // the available or blocked set.
    for (LocalizationPluginInfo pluginInfo : pluginInfos) {
      if (logger.debugIsEnabled()) {
        logger.debug("LocalizationPluginInfo=" + pluginInfo.manifestURL);
      }
      checkDoubleLanguageLocalizations(doppeltePlugins, pluginInfo);
    }

    for (LocalizationPluginInfo pluginInfo : pluginInfos) {
      checkVersionForLocalizations(appVersion, appRC, translationAcceptedForVersions, translationRequiredModules, pluginInfo);

    }
  }

  private void checkVersionForLocalizations(String appVersion, String appRC, String translationAcceptedForVersions,
      String translationRequiredModules, LocalizationPluginInfo pluginInfo) {


    // A plugin that covers the required modules is made available even when its version does not
    // match; the mismatch only logs a warning. Otherwise its language is blocked, and the names of
    // the missing modules are stored for the error text.
    if (pluginInfo.matchesRquiredModules(translationRequiredModules)) {
      if (!pluginInfo.matchesVersion(appVersion, appRC, translationAcceptedForVersions)) {
        pluginInfo.languageMisconfigureWarning_incompatibleAppVersion = appVersion;
        logger.warn(pluginInfo.getLanguageMisconfiguredWarning());
      }
      // new Locale(language) has no country, so 'de' from a plugin equals Locale.GERMAN and adds
      // nothing new.
      availableLanguages.add(new Locale(pluginInfo.plugin_language));
    } else {
      blockedLanguages.add(new Locale(pluginInfo.plugin_language));
      pluginInfo.languageRemoved_missing_modules = LocalizationModule.getMissingModuleNames(translationRequiredModules,
          pluginInfo.plugin_translatedModules);
      logger.warn(pluginInfo.getLanguageRemovedError());
    }
  }

  private void checkDoubleLanguageLocalizations(Map<String, LocalizationPluginInfo> doppeltePlugins, LocalizationPluginInfo pluginInfo) {
    String language = pluginInfo.plugin_language;
    // The first plugin for a language stays in the map; when another one arrives, the stored
    // plugin is flagged and logged, not the newcomer. With three plugins for one language, the
    // stored one is flagged and logged twice.
    if (doppeltePlugins.containsKey(language)) {
      LocalizationPluginInfo pluginInfoDouplicated = doppeltePlugins.get(language);
      pluginInfoDouplicated.languageMisconfigureWarning_duplicateLanguageResourcesInClassPath = true;
      logger.error(pluginInfoDouplicated.getLanguageMisconfiguredWarning());
    } else if (!"de".equals(language) && !"en".equals(language)) {
      doppeltePlugins.put(language, pluginInfo);
    } else {
      // Deutsch und Englisch sind bereits in der Application enthalten
      pluginInfo.languageMisconfigureWarning_duplicateLanguageResourcesInClassPath = true;
      logger.error(pluginInfo.getLanguageMisconfiguredWarning());
    }
  }

  public void checkLocalizationClassPath() throws LocalizationPluginException {
    for (String entry : getLocalizationClassPath()) {
      // After lower-casing, a name passes only if it follows a slash or backslash and reads
      // jivexresources_, then exactly two characters, then .jar. For example,
      // .../localization/jiveXResources_fr.jar passes and jiveXResources_fr_CA.jar throws. The
      // first failing entry throws, and later entries go unchecked.
      if (!entry.toLowerCase().matches(".*[/\\\\]jivexresources_..\\.jar")) {
        throw new LocalizationPluginException(
            "invalid JAR within plugin-directory localization/: '"
                + entry
                + "'. Only language plugins named 'jiveXResources_XX.jar' are allowed within the localization directory.");
      }
    }
  }


  /**
   * @param locale
   * @return Meldung, die bei Sprachpluginversion ausgegeben wird, wenn Version oder RC nicht passen
   */
  public String getLanguageMisconfigureWarning(Locale locale) {
    LocalizationPluginInfo pluginInfo = getPluginInfo(locale);
    if (pluginInfo != null) {
      return pluginInfo.getLanguageMisconfiguredWarning();
    } else {
      return "";
    }
  }

  /**
   * @return Validation Warning für Locale (nur mit gesetzte pluginInfo-Version auf welche getestet wird)
   */
  public String getPluginValidationWarning(Locale locale) {
    LocalizationPluginInfo pluginInfo = getPluginInfo(locale);
    if (pluginInfo != null) {
      return pluginInfo.createPluginValidationWarning();
    } else {
      return "";
    }
  }

  /**
   * @param locale
   * @return Error-log-Meldung über geblockte (nicht geladene) Sprache, wenn benötigte Module fehlen
   */
  public String getLanguageRemovedError(Locale locale) {
    LocalizationPluginInfo pluginInfo = getPluginInfo(locale);
    if (pluginInfo != null) {
      return pluginInfo.getLanguageRemovedError();
    } else {
      return "";
    }
  }

  private LocalizationPluginInfo getPluginInfo(Locale locale) {
    // Only the language is compared, so fr_CA finds the plugin for 'fr'; with duplicates, the
    // first match in set order wins.
    Locale localeCompare = new Locale(locale.getLanguage());
    for (LocalizationPluginInfo pluginInfo : pluginInfos) {
      if (localeCompare.equals(new Locale(pluginInfo.plugin_language))) {
        return pluginInfo;
      }
    }
    return null;
  }

  public Set<Locale> getAvailableLanguages() {
    return new HashSet<Locale>(availableLanguages);
  }

  public Set<Locale> getBlockedLanguages() {
    return new HashSet<Locale>(blockedLanguages);
  }

  private Set<LocalizationPluginInfo> getLocalizationPluginInfos() throws IOException {
    List<URL> resources = getManifestURLs();
    Set<LocalizationPluginInfo> result = Sets.newHashSet();
    for (URL manifestURL : resources) {
      LocalizationPluginInfo lpi = new LocalizationPluginInfo(manifestURL);
      if (lpi.isLocalizationPlugin()) {
        // A plugin manifest that lacks any of language, version, RC or translated modules is
        // logged and dropped, so it is never available or blocked.
        if ((lpi.plugin_language == null)||(lpi.plugin_jiveX_Version == null)||(lpi.plugin_jiveX_RC == null)||(lpi.plugin_translatedModules == null)) {
          logger.error("corrupt language-plugin Manifest '" + manifestURL + "' - missing attributes");
        } else {
          result.add(lpi);
        }
      }

    }
    return result;
  }

  protected List<URL> getManifestURLs() throws IOException {
    // Returns one URL for each manifest the class loader finds; being protected, it can be
    // overridden to supply other URLs.
    Enumeration<URL> resources = LocalizationPlugin.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
    return Collections.list(resources);
  }




  protected Set<String> getLocalizationClassPath() {
    String cp = getClassPath();
    Set<String> result = Sets.newHashSet();
    // java.class.path is a list of paths (JARs as well as directories)
    // OS-dependent separated by ';' or ':' ({@link File#pathSeparator}).
    for (String entry : cp.split(File.pathSeparator)) {
      if (entry.toLowerCase().matches(".*[/\\\\]localization[/\\\\].*") && !entry.matches(".*[/\\\\]\\*")) {
        result.add(entry);
      }
    }
    return result;
  }

  protected String getClassPath() {
    return System.getProperty("java.class.path");
  }

  /**
   * @param versionString
   * @param rcString
   */
  public void setVersioninPluginInfosforValidation(String versionString, String rcString) {
    // Every plugin info gets the given version and RC, while its incompatible-version field is set
    // to the application version read from the manifest, not to versionString.
    for (LocalizationPluginInfo localizationPluginInfo : pluginInfos) {
      localizationPluginInfo.languageMisconfigureWarning_incompatibleAppVersion = appVersion;
      localizationPluginInfo.plugin_jiveX_Version = versionString;
      localizationPluginInfo.plugin_jiveX_RC = rcString;
    }

  }

}
