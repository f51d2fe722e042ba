package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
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

/**
 * Holds one language plugin's manifest attributes; the state fields are set by LocalizationPlugin
 * and pick which warning is produced.
 */
class LocalizationPluginInfo {
	URL manifestUrl;
	String jiveXVersion;
	String jiveXRc;
	String language;
	/**
	 * Set of TranslatedModules covered in this language plugin-module separated by comma. E.g.:
	 * "Review,Web,Mobile"
	 */
	String translatedPackages;
	String validationUsername;
	String validationCompany;
	String validationDateTime;
	/**
	 * #missingModules is set to non-null value if the required modules are missing for the current language
	 */
	String missingModules = null;

	/** #incompatibleAppVersion is set to a non-null if this language plugin does not are not compatible with app */
	String incompatibleAppVersion = null;

	/** #duplicateResources is set to true if two language plugin are found for the same language */
	boolean duplicateResources = false;

	/**
	 * Reads the {@link Attributes} of the given {@link URL}'s content.
	 * 
	 * @param manifestUrl
	 * @throws IOException
	 *             in case of IO-problems
	 */
	LocalizationPluginInfo(URL manifestUrl) throws IOException {
		loadManifest(manifestUrl);
	}

	private void loadManifest(URL manifestURL) throws IOException {
		InputStream manifestStream = null;
		manifestStream = new BufferedInputStream(manifestURL.openStream());

		try {
			this.manifestUrl = manifestURL;
			Manifest manifest = new Manifest(manifestStream);
			Attributes mainAttributes = manifest.getMainAttributes();
			jiveXVersion = mainAttributes.getValue("Resources-JiveX-Version");
			jiveXRc = mainAttributes.getValue("Resources-JiveX-RC");
			language = mainAttributes.getValue("Resources-Language");
			translatedPackages = mainAttributes.getValue("Resources-TranslatedPackages");
			validationUsername = mainAttributes.getValue("Resources-Validation-Username");
			validationCompany = mainAttributes.getValue("Resources-Validation-Company");
			validationDateTime = mainAttributes.getValue("Resources-Validation-DateTime");
		} finally {
			manifestStream.close();
		}
	}

	/**
	 * The validation attributes do not count here.
	 */
	public boolean hasLocalizationAttributes() {
		return jiveXRc != null || jiveXVersion != null || language != null || translatedPackages != null;
	}

	/**
	 * Checks if this language plugin is compatible with the given appVersion and appRc.
	 * <p>
	 * Language plugins are compatible with if
	 * <ul>
	 * <li>They were delivered for the same app major.minor.servicepack version and
	 * <li>appRC matches for  plugin.jiveX_RC or appRC is null/empty (e.g. feature branches may use "Release Candidate 1" of master branch with no RC tag)
	 * </ul>
	 * or
	 * <ul>
	 *        <li>acceptedVersions is not null/empty and contains a matching entry (see description). If the entry has RC tag then the RC must match also.
	 *
	 * If list is separated by comma and it may contain an release candidate string separated by space, like in this example:
	 * "2023.1.0, 2023.2.0 RC2, 2022.3.0 RC4"
	 * </ul>
	 * </p>
	 * @param appVersion the application version
	 * @param appRc the release candidate version
	 * @param acceptedVersions
	 * @return true, if the given version and rc are compatible with this language plugin.
	 */
	public boolean isCompatibleWith(String appVersion, String appRc, String acceptedVersions) {
		// Missing plugin attributes make the plugin incompatible.
		if (jiveXRc == null || jiveXVersion == null || language == null) {
			return false;
		}
		// An exact version match needs the RC to match too, unless the application RC is blank.
		// Matching major, minor and micro is enough, whatever the RC.
		if ((appVersion.equals(jiveXVersion) && (isBlank(appRc) || appRc.equals(jiveXRc)))
				|| isSameVersion(appVersion, jiveXVersion)) {
			return true;
		}

		if (acceptedVersions != null && acceptedVersions.trim().length() != 0) {
			String[] split = acceptedVersions.split(",");
			for (String acceptedVersion : split) {
				acceptedVersion = acceptedVersion.trim();
				if (acceptedVersion.length() != 0) {
					// The version ends at the first space and the rest is the RC: "2023.2.0 RC2"
					// gives "2023.2.0" and "RC2". An entry with no space accepts any plugin RC.
					int idx = acceptedVersion.indexOf(' ');
					if (idx == -1) {
						if (matchesVersion(acceptedVersion)) {
							return true;
						}
					} else {
						String version = acceptedVersion.substring(0, idx);
						if (isSameVersion(jiveXVersion, version)
								&& jiveXRc.equals(acceptedVersion.substring(idx + 1).trim())) {
							return true;
						}
						if (matchesVersion(version)) {
							String rc = acceptedVersion.substring(idx + 1).trim();
							// The RC must match exactly after trimming.
							if (jiveXRc.equals(rc)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	private boolean matchesVersion(String version) {
		return jiveXVersion.equals(version) || isSameVersion(jiveXVersion, version);
	}

	/**
	 * Compares g.mm.f from both versions and returns true if they are equal.
	 * <p>
	 * Returns false if neither version has at least four parts.
	 * </p>
	 * @param version1
	 * @param version2
	 * @return true if majorVersion, minorVersion and microVersion of both inputs are the same
	 */
	private static boolean isSameVersion(String version1, String version2) {
		// Both "2023.1.0" and "2023.1.0" have three parts, so this returns false, and plain
		// equality is checked separately by callers. With four parts on either side, the parts are
		// compared as VisusVersionString reports them.
		if (version2.split("\\.").length < 4 && version1.split("\\.").length < 4) {
			return false;
		}
		VisusVersionString currentVersion = new VisusVersionString(version1);
		VisusVersionString localeVersion = new VisusVersionString(version2);
		return currentVersion.getMajorVersion() == localeVersion.getMajorVersion()
				&& currentVersion.getMinorVersion() == localeVersion.getMinorVersion()
				&& currentVersion.getMicroVersion() == localeVersion.getMicroVersion();
	}

	private boolean isBlank(String sourceRC) {
		return sourceRC == null || sourceRC.trim().length() == 0;
	}

	/**
	 * The {@link #translatedPackages} contains all modules that have been translated for the current language
	 * plugin. This check is done against all modules that need to be translated.
	 * 
	 * @param requiredLangModules
	 * @return true if all modules are translated; otherwise false
	 */
	public boolean allModulesTranslated(String requiredLangModules) {
		String missingLanguageModules = TranslatedModule.missingLanguageModules(requiredLangModules,
				translatedPackages);
		return missingLanguageModules.length() == 0;
	}

	/**
	 * Returns the appropriate warning for the current locale, if the current build does not support the
	 * locale, e.g. because the version of the build does not match the language plugin version or the language
	 * resources are duplicated.
	 * 
	 * @return the warning message, otherwise the validation warning
	 */
	public String getMisconfigureWarning() {
		if (incompatibleAppVersion != null) {
			return getLocalizedMessage(LocalizationPluginKeys.MSG_WRONG_VERSION);
		}
		if (duplicateResources) {
			return getLocalizedMessage(LocalizationPluginKeys.MSG_DUPLICATE_RESOURCES);
		}
		return getValidationWarning();
	}

	/**
	 * Generates a warning if validation information is missing.
	 * 
	 * @return warning message or empty string if language plugin is valid
	 */
	public String getValidationWarning() {
		// All three validation attributes must be defined; any one missing gives the warning.
		if (StringTool.isDefined(validationUsername)
				&& StringTool.isDefined(validationCompany)
				&& StringTool.isDefined(validationDateTime)) {
			return "";
		} else {
			return getLocalizedMessage(LocalizationPluginKeys.MSG_NOT_VALIDATED);
		}
	}

	/**
	 * The bundle's current locale decides the language the plugin's language name is shown in.
	 */
	private String getLocalizedMessage(String key) {
		ResourceInterface resourcePackage = new BundleResource(LocalizationPluginKeys.BUNDLE_NAME);
		String pattern = resourcePackage.getResourceString(key);
		ResourceFormatter resourceFormatter = new ResourceFormatter();
		return resourceFormatter.formatNamed(pattern, createMessageParams(resourcePackage.getCurrentLocale()));
	}

	private Map<String, String> createMessageParams(Locale locale) {
		Map<String, String> args = new HashMap<String, String>();
		args.put(LocalizationPluginKeys.PARAM_LANGUAGE, getDisplayLanguage2(locale));
		args.put(LocalizationPluginKeys.PARAM_JIVEX_VERSION, jiveXVersion);
		args.put(LocalizationPluginKeys.PARAM_JIVEX_RC, jiveXRc);
		args.put(LocalizationPluginKeys.PARAM_INCOMPATIBLE_APP_VERSION, this.incompatibleAppVersion);
		args.put(LocalizationPluginKeys.PARAM_MISSING_MODULES, missingModules);
		return args;
	}

	private String getDisplayLanguage2(Locale locale) {
		String displayLanguage = language;
		try {
			// "hr" shown in English gives "Croatian"; an undefined result keeps the code from the
			// manifest.
			String tempLanguage = Locale.forLanguageTag(language).getDisplayLanguage(locale);
			if (StringTool.isDefined(tempLanguage)) {
				displayLanguage = tempLanguage;
			}
		} catch (Exception e) {
			// do not throw but keep the ISO value (like "hr") as display language
		}
		return displayLanguage;
	}

	/**
	 * Generates a warning string for UI display.
	 * 
	 * @return an empty string if no modules are missing, otherwise a warning.
	 */
	public String getUserInterfaceWarning() {
		// missingModules is only set once the required module check has failed.
		if (missingModules != null) {
			return getLocalizedMessage(LocalizationPluginKeys.MSG_NOT_TRANSLATED);
		}
		return "";
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LocalizationPluginInfo [manifestURL=");
		builder.append(manifestUrl).append("\n");
		builder.append(", ").append(LocalizationPluginKeys.PARAM_JIVEX_VERSION).append("=");
		builder.append(jiveXVersion).append("\n");
		builder.append(", ").append(LocalizationPluginKeys.PARAM_JIVEX_RC).append("=");
		builder.append(jiveXRc).append("\n");
		builder.append(", ").append(LocalizationPluginKeys.PARAM_LANGUAGE).append("=");
		builder.append(language).append("\n");
		builder.append(", plugin_translatedModules=");
		builder.append(translatedPackages).append("\n");
		builder.append(", plugin_validation_username=");
		builder.append(validationUsername).append("\n");
		builder.append(", plugin_validation_company=");
		builder.append(validationCompany).append("\n");
		builder.append(", plugin_validation_DateTime=");
		builder.append(validationDateTime).append("\n");
		builder.append(", ").append(LocalizationPluginKeys.PARAM_MISSING_MODULES).append("=");
		builder.append(missingModules).append("\n");
		builder.append(", languageMisconfigureWarning_incompatibleAppVersion=");
		builder.append(incompatibleAppVersion).append("\n");
		builder.append(", languageMisconfigureWarning_duplicateLanguageResourcesInClassPath=")
				.append(duplicateResources).append("\n");
		builder.append("]");
		return builder.toString();
	}

}
