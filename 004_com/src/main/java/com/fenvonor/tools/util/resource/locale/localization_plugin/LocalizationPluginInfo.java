package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.control.log.MessageFormatter;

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
 * 
 * <p>
 * Maintains attributes parsed from a manifest.
 * </p>
 * <p>
 * Additionally checks the parsed attributes for compatibility.
 * </p>
 * <p>
 * Wraps the result in localized messages.
 * </p>
 */
class LocalizationPluginInfo {

	URL manifestUrl;
	String jiveXVersion;
	String jiveXRc;
	String language;
	String translatedPackages;

	String validationUsername;
	String validationCompany;
	String validationDateTime;

	/**
	 * Set by LocalizationPlugin after loading; they decide which message getWarningMessage and
	 * getUntranslatedWarning produce.
	 */
	String untranslatedModules = null;
	String incompatibleAppVersion = null;
	boolean duplicateResources = false;

	/**
	 * Create a manifest object that is read from the given URL.
	 * 
	 * @param url the URL that contains the file with the Manifest.
	 * @throws IOException when there is an i-o error while loading the Manifest.
	 */
	LocalizationPluginInfo(URL url) throws IOException {
		loadManifest(url);
	}

	private void loadManifest(URL url) throws IOException {
		this.manifestUrl = url;
		// The stream is closed even when parsing fails, and the IOException reaches the
		// constructor's caller.
		InputStream is = new BufferedInputStream(url.openStream());
		try {
			Manifest manifest = new Manifest(is);
			Attributes mainAttributes = manifest.getMainAttributes();
			this.jiveXVersion = mainAttributes.getValue("Resources-JiveX-Version");
			this.jiveXRc = mainAttributes.getValue("Resources-JiveX-RC");
			this.language = mainAttributes.getValue("Resources-Language");
			this.translatedPackages = mainAttributes.getValue("Resources-TranslatedPackages");
			this.validationUsername = mainAttributes.getValue("Resources-Validation-Username");
			this.validationCompany = mainAttributes.getValue("Resources-Validation-Company");
			this.validationDateTime = mainAttributes.getValue("Resources-Validation-DateTime");
		} finally {
			is.close();
		}
	}

	/**
	 * @return {@code true} if the manifest contains any localization attribute.
	 */
	public boolean hasLocalizationAttributes() {
		// Any one attribute marks a plugin manifest; LocalizationPlugin then requires all four.
		return jiveXRc != null
				|| jiveXVersion != null
				|| language != null 
				|| translatedPackages != null;
	}

	/**
	 * 
	 * <p>
	 * A language is compatible if
	 * <ul>
	 * <li>the product version equals the plugin version and the product RC is blank
	 * or equals the plugin RC - or</li>
	 * <li>product and plugin version have the same major, minor and micro version - or</li>
	 * <li>an entry of jivexResourcesVersion matches the plugin version; an entry with
	 * an RC additionally needs the plugin RC to match.</li>
	 * </ul>
	 * </p>
	 * 
	 * @param jivexProductVersion of the currently installed jiveX
	 * @param jivexProductRC of the currently installed jiveX
	 * @param jivexResourcesVersion a comma separated list of versions with optional RC,
	 *            e.g.:7.0.1.0,7.1.0.0 RC5,7.1.0.0 RA8
	 * @return Returns true if the language is supported
	 */
	public boolean isCompatible(String jivexProductVersion, final String jivexProductRC, String jivexResourcesVersion) {
		// jivexProductVersion must not be null, since equals is called on it.
		if (this.jiveXRc == null || this.jiveXVersion == null || this.language == null) {
			return false;
		}

		// A blank product RC accepts any plugin RC at the exact same version.
		if (jivexProductVersion.equals(this.jiveXVersion) && (isBlank(jivexProductRC) || jivexProductRC.equals(this.jiveXRc))) {
			return true;
		}
		// Same major, minor and micro version is compatible regardless of RC.
		if (sameVersionLine(jivexProductVersion, this.jiveXVersion)) {
			return true;
		}

		if (jivexResourcesVersion == null || jivexResourcesVersion.trim().length() == 0) {
			return false;
		}

		for (String versionAndRC : jivexResourcesVersion.split(",")) {
			versionAndRC = versionAndRC.trim();
			if (versionAndRC.length() == 0) {
				continue;
			}
			int i = versionAndRC.indexOf(' ');
			if (i == -1) {
				if (matchesJiveXVersion(versionAndRC)) {
					return true;
				}
				continue;
			}
			String version = versionAndRC.substring(0, i);

			if (sameVersionLine(this.jiveXVersion, version)
					&& this.jiveXRc.equals(versionAndRC.substring(i + 1).trim())) {
				return true;
			}

			// With an RC given, the version must match and the RC must be equal.
			if (!matchesJiveXVersion(version)) {
				continue;
			}
			String rc = versionAndRC.substring(i + 1).trim();
			if (this.jiveXRc.equals(rc)) {
				return true;
			}
		}

		return false;
	}

	private boolean matchesJiveXVersion(String lhsVersionString) {
		if (this.jiveXVersion.equals(lhsVersionString)) {
			return true;
		}
		if (sameVersionLine(this.jiveXVersion, lhsVersionString)) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Return {@code true} if lhsVersionString and rhsVersionString have equal
	 * {@link VisusVersionString#getMajorVersion()},
	 * {@link VisusVersionString#getMinorVersion()} and
	 * {@link VisusVersionString#getMicroVersion()}.
	 * </p>
	 * 
	 * @param lhsVersionString
	 * @param rhsVersionString
	 */
	private static boolean sameVersionLine(String lhsVersionString, String rhsVersionString) {
		// Only when both strings have fewer than four dot-separated parts is the result false
		// without parsing; if just one has four, both are parsed.
		if (rhsVersionString.split("\\.").length < 4 && lhsVersionString.split("\\.").length < 4) {
			return false;
		}
		VisusVersionString lhs = new VisusVersionString(lhsVersionString);
		VisusVersionString rhs = new VisusVersionString(rhsVersionString);

		if (lhs.getMajorVersion() != rhs.getMajorVersion()) {
			return false;
		}
		if (lhs.getMinorVersion() != rhs.getMinorVersion()) {
			return false;
		}
		if (lhs.getMicroVersion() != rhs.getMicroVersion()) {
			return false;
		}
		return true;
	}

	/**
	 * @return {@code true} if the string s is {@code null} or blank.
	 */
	private boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * A null or blank required list is always covered, and so is a plugin translating only
	 * "MammoReportManager".
	 */
	public boolean coversRequiredModules(String sRequiredModules) {
		return ProductName.listMissing(sRequiredModules, translatedPackages).length() == 0;
	}

	/**
	 * @return Returns the languageMisconfigureWarning.
	 */
	public String getWarningMessage() {
		// Priority: wrong version, then duplicate, then missing validation. Returns "" when none
		// applies.
		if (incompatibleAppVersion != null) {
			return localize(LocalizationPluginKeys.wrongVersionKey);
		}
		if (duplicateResources) {
			return localize(LocalizationPluginKeys.duplicateResourcesKey);
		}
		return getValidationWarning();
	}

	/**
	 * @return a warning message in case of missing validation info, else empty string.
	 */
	public String getValidationWarning() {
		// All three validation attributes must be defined for the plugin to count as validated.
		if (!StringTool.isDefined(validationUsername) || !StringTool.isDefined(validationCompany) || !StringTool.isDefined(validationDateTime)) {
			return localize(LocalizationPluginKeys.notValidatedKey);
		}
		return "";
	}

	/**
	 * The bundle is loaded on every call, and the parameters use the bundle's current locale.
	 */
	private String localize(String msgKey) {
		ResourceInterface ri = new BundleResource(LocalizationPluginKeys.resourceBundleName);
		String msgPattern = ri.getResourceString(msgKey);
		MessageFormatter formatter = new MessageFormatter();
		String msg = formatter.format(msgPattern, buildMessageParams(ri.getCurrentLocale()));
		return msg;
	}

	/**
	 * Unset fields go into the map as null values.
	 */
	private Map<String, String> buildMessageParams(Locale currentLocale) {
		Map<String, String> result = new HashMap<>();
		result.put(LocalizationPluginKeys.languageKey, getLanguageDisplayName(currentLocale));
		result.put(LocalizationPluginKeys.jiveXVersionKey, this.jiveXVersion);
		result.put(LocalizationPluginKeys.jiveXRcKey, this.jiveXRc);
		result.put(LocalizationPluginKeys.incompatibleVersionKey, this.incompatibleAppVersion);
		result.put(LocalizationPluginKeys.missingModulesKey, this.untranslatedModules);
		return result;
	}

	private String getLanguageDisplayName(Locale currentLocale) {
		String retValue = this.language;
		try {
			// An undefined display name, or any exception (such as a null language), keeps the raw
			// language code.
			String displayLanguage = Locale.forLanguageTag(this.language).getDisplayLanguage(currentLocale);
			if(StringTool.isDefined(displayLanguage)) {
				retValue = displayLanguage;
			}
		} catch (Exception e) {
			// keep the raw language code
		}
		return retValue;
	}

	/**
	 * @return the untranslatedUiWarning
	 */
	public String getUntranslatedWarning() {
		// untranslatedModules is only set for blocked plugins, so all others get "".
		if (untranslatedModules != null) {
			return localize(LocalizationPluginKeys.untranslatedUiKey);
		}
		return "";
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LocalizationPluginInfo [manifestURL=");
		builder.append(manifestUrl).append("\n");
		builder.append(", plugin_jiveX_Version=");
		builder.append(jiveXVersion).append("\n");
		builder.append(", plugin_jiveX_RC=");
		builder.append(jiveXRc).append("\n");
		builder.append(", plugin_language=");
		builder.append(language).append("\n");
		builder.append(", plugin_translatedModules=");
		builder.append(translatedPackages).append("\n");
		builder.append(", plugin_validation_username=");
		builder.append(validationUsername).append("\n");
		builder.append(", plugin_validation_company=");
		builder.append(validationCompany).append("\n");
		builder.append(", plugin_validation_DateTime=");
		builder.append(validationDateTime).append("\n");
		builder.append(", languageRemoved_missing_modules=");
		builder.append(untranslatedModules).append("\n");
		builder.append(", languageMisconfigureWarning_incompatibleAppVersion=");
		builder.append(incompatibleAppVersion).append("\n");
		builder.append(", languageMisconfigureWarning_duplicateLanguageResourcesInClassPath=");
		builder.append(duplicateResources).append("\n");
		builder.append("]");
		return builder.toString();
	}

}
