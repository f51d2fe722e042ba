/*
 * Scans every META-INF/MANIFEST.MF visible to this class's class loader for language-plugin
 * attributes. It then decides which plugin languages the application named by the app manifest can
 * offer. English and German are always available. A plugin's language is added when the plugin
 * translates all required modules and blocked otherwise. Version mismatches and duplicate
 * languages are only logged and recorded on the plugin info, where the later message getters read
 * them. The constructor fills pluginInfos, and every lookup method iterates that set.
 * checkLocalizationClassPath separately checks the names of the JARs in the class path's
 * localization folder.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.collections.MapUtils;
import com.fenvonor.tools.collections.SetUtils;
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
	 * Seeded with English and German. Its getter returns a copy, so callers cannot change this
	 * set.
	 */
	private Set<Locale> availableLanguages = SetUtils.newHashSet();
	/**
	 * Languages whose plugin lacks a translation for at least one required module.
	 */
	private Set<Locale> blockedLanguages = SetUtils.newHashSet();
	private Set<LocalizationPluginInfo> pluginInfos;
	/**
	 * Taken from PROP_PRODUCT_VERSION in the app manifest. It is written into every plugin info by
	 * setVersioninPluginInfosforValidation.
	 */
	private String appVersion;

	/**
	 * @param appManifest
	 * @throws IOException 
	 */
	public LocalizationPlugin(Manifest appManifest) throws IOException {
		Attributes attrs = appManifest.getMainAttributes();
		this.appVersion = attrs.getValue("PROP_PRODUCT_VERSION");
		String appRC = attrs.getValue("PROP_PRODUCT_RC");
		String acceptedVersions = attrs.getValue("TranslationAcceptedForVersions");
		String requiredModules = attrs.getValue("TranslationRequiredModules");
		try {
			initPluginLanguages(appVersion, appRC, acceptedVersions, requiredModules);
		} catch (IOException e) {
			throw e;
		}
	}

	private void initPluginLanguages(String appVersion, String appRC, String acceptedVersions, String requiredModules) throws IOException {
		availableLanguages.add(Locale.ENGLISH);
		availableLanguages.add(Locale.GERMAN);
		
		pluginInfos = getLocalizationPluginInfos();
		Map<String, LocalizationPluginInfo> languageMap = MapUtils.newHashMap();
		// All duplicate flags are set before any version check runs.
		for(LocalizationPluginInfo lpi : pluginInfos) {
			if(logger.debugIsEnabled()) logger.debug("LocalizationPluginInfo=" + lpi.manifestUrl);
			checkDoubleLanguageLocalizations(languageMap, lpi);
		}
		for(LocalizationPluginInfo lpi : pluginInfos) {
			checkVersionForLocalizations(appVersion, appRC, acceptedVersions,	requiredModules, lpi);
		}
	}

	private void checkVersionForLocalizations(String appVersion, String appRC, String acceptedVersions, String requiredModules, LocalizationPluginInfo lpi) {
		// A plugin that covers all required modules is added even when its version is
		// incompatible. The mismatch only stores the app version, which makes getWarningMessage
		// return the wrong-version text, and logs a warning.
		if (lpi.coversRequiredModules(requiredModules)) {
			if (!lpi.isCompatible(appVersion, appRC, acceptedVersions)) {
				lpi.incompatibleAppVersion = appVersion;
				logger.warn(lpi.getWarningMessage());
			}
			availableLanguages.add(new Locale(lpi.language));
		} else {
			// Records the missing modules. For example, required "Review,Web" with translated
			// "Review" gives "Web".
			blockedLanguages.add(new Locale(lpi.language));
			lpi.untranslatedModules = ProductName.listMissing(requiredModules, lpi.translatedPackages);
			logger.warn(lpi.getUntranslatedWarning());
		}
	}

	private void checkDoubleLanguageLocalizations(Map<String, LocalizationPluginInfo> languageMap, LocalizationPluginInfo lpi) {
		String lang = lpi.language;
		// For a repeated language the flag goes on the plugin stored first, not on lpi. Neither
		// plugin is removed, and both still pass through the version check.
		if (languageMap.containsKey(lang)) {
			LocalizationPluginInfo pinfo = languageMap.get(lang);
			pinfo.duplicateResources = true;
			logger.error(pinfo.getWarningMessage());
		} else if ("de".equals(lang) || "en".equals(lang)) {
			// en and de are always available and must not come from a language plugin
			lpi.duplicateResources = true;
			logger.error(lpi.getWarningMessage());
		} else {
			languageMap.put(lang, lpi);
		}
	}

	/**
	 * @throws LocalizationPluginException if a JAR in the localization folder is not a language plugin
	 */
	public void checkLocalizationClassPath() throws LocalizationPluginException {
		for (String jar : getLocalizationClassPath()) {
			// The lower-cased path must end in a slash or backslash, then "jivexresources_",
			// exactly two characters and ".jar". So "/x/localization/jiveXResources_fr.jar" passes
			// and "/x/localization/fr.jar" throws. The first bad entry throws, and an empty set
			// passes.
			if (!jar.toLowerCase().matches(".*[/\\\\]jivexresources_..\\.jar")) {
				throw new LocalizationPluginException(
						"invalid JAR within plugin-directory localization/: '"
								+ jar
								+ "'"
								+ ". Only language plugins named 'jiveXResources_XX.jar' are allowed within the localization directory.");
			}
		}
	}

	public String getLanguageMisconfigureWarning(Locale locale) {
		// Each of the three message getters returns "" when no plugin has the locale's language.
		LocalizationPluginInfo localizationPluginInfo = getPluginInfo(locale);
		if (localizationPluginInfo != null) {
			return localizationPluginInfo.getWarningMessage();
		}
		return "";
	}

	public String getPluginValidationWarning(Locale locale) {
		LocalizationPluginInfo localizationPluginInfo = getPluginInfo(locale);
		if (localizationPluginInfo != null) {
			return localizationPluginInfo.getValidationWarning();
		}
		return "";
	}

	public String getLanguageRemovedError(Locale locale) {
		LocalizationPluginInfo localizationPluginInfo = getPluginInfo(locale);
		if (localizationPluginInfo != null) {
			return localizationPluginInfo.getUntranslatedWarning();
		}
		return "";
	}

	private LocalizationPluginInfo getPluginInfo(Locale locale) {
		// Only the language is compared, and country and variant are dropped, so fr_CA finds a
		// plugin whose language is "fr".
		Locale search = new Locale( locale.getLanguage());
		for (LocalizationPluginInfo plugin : pluginInfos) {
			Locale pluginLocale = new Locale(plugin.language);
			if( search.equals(pluginLocale)) {
				return plugin;
			}
		}
		return null;
	}

	/**
	 * @return Returns the availableLanguages.
	 */
	public Set<Locale> getAvailableLanguages() {
		return new HashSet<Locale>(availableLanguages);
	}

	/**
	 * @return Returns the blockedLanguages.
	 */
	public Set<Locale> getBlockedLanguages() {
		return new HashSet<Locale>(blockedLanguages);
	}

	/**
	 * @return Returns the infos of all language plugins found on the class path
	 * @throws IOException
	 */
	private Set<LocalizationPluginInfo> getLocalizationPluginInfos() throws IOException {
		List<URL> manifestURLs = getManifestURLs();
		Set<LocalizationPluginInfo> retValue = SetUtils.newHashSet();

		for (URL manifestURL : manifestURLs) {
			LocalizationPluginInfo jlp = new LocalizationPluginInfo(manifestURL);
			// Manifests with no localization attribute, such as ordinary JARs, are skipped
			// silently. Those with some but not all of language, version, RC and translated
			// packages are logged as corrupt and dropped.
			if (jlp.hasLocalizationAttributes()) {
				if ((jlp.language != null) && 
						(jlp.jiveXVersion != null) && 
						(jlp.jiveXRc != null) && 
						(jlp.translatedPackages != null)) {	
					retValue.add(jlp);
				} else {
					logger.error("corrupt language-plugin Manifest '" + manifestURL + "' - missing attributes");
				}
			}
		}
		return retValue;
	}

	/**
	 * @throws IOException
	 */
	protected List<URL> getManifestURLs() throws IOException {
		 ClassLoader classLoader = LocalizationPlugin.class.getClassLoader();
		 // Yields one manifest URL for each class path entry that contains META-INF/MANIFEST.MF.
		 Enumeration<URL> manifestUrlsEnum = classLoader.getResources("META-INF/MANIFEST.MF");
		 return Collections.list(manifestUrlsEnum);
	}

	/**
	 * Return the class path entries in the 'localization' folder
	 */
	protected Set<String> getLocalizationClassPath() {
		String classpath = getClassPath();
		Set<String> retList = SetUtils.newHashSet();
		// Splits on the platform path separator, ";" on Windows and ":" elsewhere.
		String[] paths = classpath.split(File.pathSeparator);
		for (String path : paths) {
			// include elements in localization/** that do not end with '/*'
			if (path.toLowerCase().matches(".*[/\\\\]localization[/\\\\].*")
					&& !path.matches(".*[/\\\\]\\*")) {
				retList.add(path);
			}
		}
		return retList;
	}

	/**
	 * @return Returns the system property java.class.path.
	 */
	protected String getClassPath() {
		return System.getProperty("java.class.path");
	}

	public void setVersioninPluginInfosforValidation(String jiveXversion, String jiveXRC) {
		// Overwrites each plugin's version and RC with the given values. It also sets
		// incompatibleAppVersion to appVersion, and when that is non-null, getWarningMessage
		// afterwards returns the wrong-version text for every plugin.
		for (LocalizationPluginInfo plugin : pluginInfos) {
			plugin.incompatibleAppVersion = appVersion;
			plugin.jiveXVersion = jiveXversion;
			plugin.jiveXRc = jiveXRC;
		}
	}

}
