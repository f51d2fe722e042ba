/*
 * Names the resource bundle, the message keys LocalizationPluginInfo looks up for its warnings,
 * and the placeholder names it fills when formatting those messages.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

public interface LocalizationPluginKeys {
	public static final String BUNDLE_NAME = "com.fenvonor.resources.tools.util.resource.locale.localization_plugin.LocalizationPluginInfoResources";
	public static final String MSG_WRONG_VERSION = "WARNING_MESSAGE_LANGUAGE_PLUGIN_WRONG_VERSION";
	public static final String MSG_NOT_VALIDATED = "WARNING_MESSAGE_LANGUAGE_PLUGIN_NOT_VALIDATED";
	public static final String MSG_DUPLICATE_RESOURCES = "ERROR_MESSAGE_LANGUAGE_PLUGIN_DUPLICATE_RESOURCES";
	public static final String MSG_NOT_TRANSLATED = "WARNING_MESSAGE_LANGUAGE_PLUGIN_USER_INTERFACE_NOT_TRANSLATED";
	
	/**
	 * Each PARAM value is a named placeholder in a message pattern; it is filled from the matching
	 * field of the plugin info, which is null when that field is unset.
	 */
	public static final String PARAM_INCOMPATIBLE_APP_VERSION = "languageMisconfigureWarning_incompatibleAppVersion";
	public static final String PARAM_JIVEX_VERSION = "plugin_jiveX_Version";
	public static final String PARAM_JIVEX_RC = "plugin_jiveX_RC";
	public static final String PARAM_LANGUAGE = "plugin_language";
	public static final String PARAM_MISSING_MODULES = "languageRemoved_missing_modules";

}
