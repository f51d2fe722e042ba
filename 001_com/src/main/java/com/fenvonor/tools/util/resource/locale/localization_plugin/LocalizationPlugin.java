/*
 * Checks the language plugins found on the class path against the running application. The
 * constructor reads version and module requirements from the application manifest and loads every
 * META-INF/MANIFEST.MF that carries localization attributes. It flags duplicate languages, then
 * puts each language into the available or the blocked set depending on whether it translates all
 * required modules. A version mismatch only logs a warning, and the language stays available. The
 * lookup methods map a locale's language to its plugin info to produce warning texts, and
 * checkLocalizationClassPath separately validates JAR names in the localization directory.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.collect.MapUtils;
import com.fenvonor.tools.collect.SetUtils;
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

/**
 * LocalizationPlugin is responsible for checking/validating all available language resources found in the environment.
 */
public class LocalizationPlugin {
	private Logger logger = LoggerFactory.getInstance("visus.localization");

	/**
	 * Holds English and German once the constructor has run; plugin languages are added beside
	 * them.
	 */
	private Set<Locale> availableLanguages = SetUtils.newHashSet();
	private Set<Locale> blockedLanguages = SetUtils.newHashSet();
	/**
	 * Only plugin manifests with all four required attributes; set once by the constructor.
	 */
	private Set<LocalizationPluginInfo> pluginInfos;
	/**
	 * Kept so setVersioninPluginInfosforValidation can record it in each plugin info.
	 */
	private String appVersion;

	/**
	 * Constructor which checks all available language resources by reading their MANIFEST.MF.
	 * 
	 * @param applicationManifest
	 *            the mainfest of the current application
	 * @throws IOException
	 *             in case of IO problems
	 */
	public LocalizationPlugin(Manifest applicationManifest) throws IOException {
		Attributes attributes = applicationManifest.getMainAttributes();
		appVersion = attributes.getValue("PROP_PRODUCT_VERSION");
		String appRc = attributes.getValue("PROP_PRODUCT_RC");
		String acceptedVersions = attributes.getValue("TranslationAcceptedForVersions");
		// Any of these attributes may be null; a null module list means no module is required, so
		// every plugin passes the module check.
		String requiredModules = attributes.getValue("TranslationRequiredModules");

		initPluginLanguages(appVersion, appRc, acceptedVersions, requiredModules);
	}

	private void initPluginLanguages(String appVersion, String appRC, String acceptedVersions, String requiredModules)
			throws IOException {
		availableLanguages.add(Locale.ENGLISH);
		availableLanguages.add(Locale.GERMAN); // german WORDring is hardcoded
		pluginInfos = getLocalizationPluginInfos();
		Map<String, LocalizationPluginInfo> filterMap = MapUtils.newHashMap();
		// Duplicates are flagged in a first pass, so the warnings logged in the second pass
		// already see the duplicate flag.
		for (LocalizationPluginInfo pluginInfo : pluginInfos) {
			if (logger.debugIsEnabled()) {
				logger.debug("LocalizationPluginInfo=" + pluginInfo.manifestUrl);
			}
			checkDoubleLanguageLocalizations(filterMap, pluginInfo);
		}
		for (LocalizationPluginInfo pluginInfo : pluginInfos) {
			checkVersionForLocalizations(appVersion, appRC, acceptedVersions, requiredModules, pluginInfo);
		}
	}

	private void checkVersionForLocalizations(String appVersion, String appRC, String acceptedVersions,
			String requiredModules, LocalizationPluginInfo pluginInfo) {
		// Example: required "Review, Web" with translated "Review" leaves "Web" missing, so the
		// language is blocked and missingModules becomes "Web".
		if (pluginInfo.allModulesTranslated(requiredModules)) {
			if (!pluginInfo.isCompatibleWith(appVersion, appRC, acceptedVersions)) {
				// A non-null incompatibleAppVersion makes getMisconfigureWarning return the
				// wrong-version message.
				pluginInfo.incompatibleAppVersion = appVersion;
				logger.warn(pluginInfo.getMisconfigureWarning());
			}
			availableLanguages.add(new Locale(pluginInfo.language));
		} else {
			blockedLanguages.add(new Locale(pluginInfo.language));
			pluginInfo.missingModules = TranslatedModule.missingLanguageModules(requiredModules,
					pluginInfo.translatedPackages);
			logger.warn(pluginInfo.getUserInterfaceWarning());
		}

	}

	/**
	 * The first plugin seen for a language stays in filterMap, and a later one for the same
	 * language marks that first plugin as duplicate. A plugin for "de" or "en" is always marked,
	 * because those languages are built in. Which plugin counts as first follows the iteration
	 * order of pluginInfos, and duplicates still go through the module and version check.
	 */
	private void checkDoubleLanguageLocalizations(Map<String, LocalizationPluginInfo> filterMap,
			LocalizationPluginInfo pluginInfo) {
		String language = pluginInfo.language;
		if (filterMap.containsKey(language)) {
			LocalizationPluginInfo firstInfo = filterMap.get(language);
			firstInfo.duplicateResources = true;
			logger.error(firstInfo.getMisconfigureWarning());
		} else if ("de".equals(language) || "en".equals(language)) {
			pluginInfo.duplicateResources = true;
			logger.error(pluginInfo.getMisconfigureWarning());
		} else {
			filterMap.put(language, pluginInfo);
		}

	}

	public void checkLocalizationClassPath() throws LocalizationPluginException {
		Set<String> localizationClassPath = getLocalizationClassPath();
		for (String languageFile : localizationClassPath) {
			// The lowercased entry must end in a slash or backslash, the fixed base name, an
			// underscore, exactly two characters and .jar; e.g. .../localization/extra.jar fails.
			// The first failing entry throws.
			String expectedMask = ".*[/\\\\]jivexresources_..\\.jar";
			if (!languageFile.toLowerCase().matches(expectedMask)) {
				throw new LocalizationPluginException("invalid JAR within plugin-directory localization/: '"
						+ languageFile + "'. Only language plugins named 'jiveXResources_XX.jar' are allowed "
						+ "within the localization directory.");
			}
		}
	}

	public String getLanguageMisconfigureWarning(Locale locale) {
		// This method and the two below return "" when no plugin matches the locale's language.
		LocalizationPluginInfo pluginInfo = getPluginInfo(locale);
		if (pluginInfo != null) {
			return pluginInfo.getMisconfigureWarning();
		}
		return "";
	}

	/**
	 * @param locale the locale to test
	 * @return a warning string or an empty String if valid
	 */
	public String getPluginValidationWarning(Locale locale) {
		LocalizationPluginInfo pluginInfo = getPluginInfo(locale);
		if (pluginInfo != null) {
			return pluginInfo.getValidationWarning();
		}
		return "";
	}

	public String getLanguageRemovedError(Locale locale) {
		LocalizationPluginInfo pluginInfo = getPluginInfo(locale);
		if (pluginInfo != null) {
			return pluginInfo.getUserInterfaceWarning();
		}
		return "";
	}

	private LocalizationPluginInfo getPluginInfo(Locale locale) {
		// Only the language is compared, so a locale such as de_AT matches a plugin declaring
		// "de".
		Locale testLocale = new Locale(locale.getLanguage());
		for (LocalizationPluginInfo pluginInfo : pluginInfos) {
			Locale pluginLocale = new Locale(pluginInfo.language);
			if (testLocale.equals(pluginLocale)) {
				return pluginInfo;
			}
		}
		return null;
	}

	/**
	 * @return all available language plugins within the plugin-directory
	 */
	public Set<Locale> getAvailableLanguages() {
		// Returning copies keeps callers from changing the internal sets.
		return new HashSet<Locale>(availableLanguages);
	}

	public Set<Locale> getBlockedLanguages() {
		return new HashSet<Locale>(blockedLanguages);
	}

	/**
	 * Retrieves all plugin languages available in the environment by parsing the manifests found there. Manifests
	 * with incomplete localization attributes are logged and skipped.
	 * 
	 * @throws IOException
	 *             in case of IO problems
	 */
	private Set<LocalizationPluginInfo> getLocalizationPluginInfos() throws IOException {
		List<URL> manifestURLs = getManifestURLs();
		Set<LocalizationPluginInfo> result = SetUtils.newHashSet();

		for (URL url : manifestURLs) {
			LocalizationPluginInfo localizationPluginInfo = new LocalizationPluginInfo(url);
			// Manifests with none of the localization attributes belong to ordinary JARs and are
			// skipped silently; those with only some of them are logged as corrupt.
			if (localizationPluginInfo.hasLocalizationAttributes()) {
				if (localizationPluginInfo.language == null || localizationPluginInfo.jiveXVersion == null
						|| localizationPluginInfo.jiveXRc == null || localizationPluginInfo.translatedPackages == null) {
					logger.error("corrupt language-plugin Manifest '" + url + "' - missing attributes");
				} else {
					result.add(localizationPluginInfo);
				}
			}
		}
		return result;
	}

	/**
	 * @return a list of all MANIFEST.MF URLs available in the environment.
	 * @throws IOException
	 *             in case of IO-problems
	 */
	protected List<URL> getManifestURLs() throws IOException {
		// Collects every manifest visible through this class's class loader.
		Enumeration<URL> resources = LocalizationPlugin.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		return Collections.list(resources);
	}

	protected Set<String> getLocalizationClassPath() {
		String classPath = getClassPath();

		Set<String> localizationCP = SetUtils.newHashSet();
		for (String cpEntry : classPath.split(File.pathSeparator)) {
			if (cpEntry.toLowerCase().matches(".*[/\\\\]localization[/\\\\].*")
					&& !cpEntry.matches(".*[/\\\\]\\*")) {
				localizationCP.add(cpEntry);
			}
		}
		return localizationCP;
	}

	protected String getClassPath() {
		String classPath = System.getProperty("java.class.path");
		return classPath;
	}

	/**
	 * Replaces the version and RC in every plugin info with the given values and sets
	 * incompatibleAppVersion to the version read at construction. When that version is non-null,
	 * each info's getMisconfigureWarning then gives the wrong-version message.
	 */
	public void setVersioninPluginInfosforValidation(String appVersion, String appRC) {
		for (LocalizationPluginInfo localizationPluginInfo : pluginInfos) {
			localizationPluginInfo.incompatibleAppVersion = this.appVersion;
			localizationPluginInfo.jiveXVersion = appVersion;
			localizationPluginInfo.jiveXRc = appRC;
		}

	}

}
