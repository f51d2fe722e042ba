/*
 * Holds the resource bundle name and message keys that LocalizationPluginInfo uses to localize its
 * warnings. It also holds the placeholder names under which it passes plugin data to the message
 * formatter. Interface fields are implicitly public static final.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

/**
 * 
 * <p>
 * Defines the resource-keys for error/warning messages of language handling.
 * </p>
 */
public interface LocalizationPluginKeys {

	final String resourceBundleName = "com.fenvonor.resources.tools.util.resource.locale.localization_plugin.LocalizationPluginInfoResources";
	final String wrongVersionKey = "WARNING_MESSAGE_LANGUAGE_PLUGIN_WRONG_VERSION";
	final String notValidatedKey = "WARNING_MESSAGE_LANGUAGE_PLUGIN_NOT_VALIDATED";
	final String duplicateResourcesKey = "ERROR_MESSAGE_LANGUAGE_PLUGIN_DUPLICATE_RESOURCES";
	final String untranslatedUiKey = "WARNING_MESSAGE_LANGUAGE_PLUGIN_USER_INTERFACE_NOT_TRANSLATED";
	
	/**
	 * These placeholder names must match those in the bundle's message patterns.
	 * buildMessageParams fills each of them, possibly with null.
	 */
	final String incompatibleVersionKey = "languageMisconfigureWarning_incompatibleAppVersion";
	final String jiveXVersionKey = "plugin_jiveX_Version";
	final String jiveXRcKey = "plugin_jiveX_RC";
	final String languageKey = "plugin_language";
	final String missingModulesKey = "languageRemoved_missing_modules";
	
	
}
