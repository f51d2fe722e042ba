/*
 * Holds the resource bundle base name, the keys of the four localization-plugin messages, and the
 * placeholder names those messages can use. Each PARAM value equals the name of a
 * LocalizationPluginInfo field, and createReplacements fills that placeholder from the field.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

/**
* Defines constants for the available resource strings.
*
*/
public interface LocalizationPluginResourceConstants {

    /**
     * Base name that ResourceBundleResourceImpl uses to load the message texts.
     */
    public static final String RESOURCE_PATH                               = "com.fenvonor.resources.tools.util.resource.locale.localization_plugin.LocalizationPluginInfoResources";

    /**
     * Each message key equals its constant's name, so the bundle must hold entries with exactly
     * these keys.
     */
    public static final String WARNING_MESSAGE_LANGUAGE_PLUGIN_WRONG_VERSION                  = "WARNING_MESSAGE_LANGUAGE_PLUGIN_WRONG_VERSION";

    public static final String WARNING_MESSAGE_LANGUAGE_PLUGIN_NOT_VALIDATED                  = "WARNING_MESSAGE_LANGUAGE_PLUGIN_NOT_VALIDATED";

    public static final String ERROR_MESSAGE_LANGUAGE_PLUGIN_DUPLICATE_RESOURCES                = "ERROR_MESSAGE_LANGUAGE_PLUGIN_DUPLICATE_RESOURCES";

    public static final String WARNING_MESSAGE_LANGUAGE_PLUGIN_USER_INTERFACE_NOT_TRANSLATED   = "WARNING_MESSAGE_LANGUAGE_PLUGIN_USER_INTERFACE_NOT_TRANSLATED";

    /**
     * The template must name a placeholder exactly as written here, or ResourceFormatter gets no
     * value for it.
     */
    public static final String PARAM_LANGUAGE_MISCONFIGURE_WARNING_INCOMPATIBLE_APP_VERSION    = "languageMisconfigureWarning_incompatibleAppVersion";

    public static final String PARAM_PLUGIN_JIVE_X_VERSION                                     = "plugin_jiveX_Version";

    public static final String PARAM_PLUGIN_JIVE_X_RC                                          = "plugin_jiveX_RC";

    public static final String PARAM_PLUGIN_LANGUAGE                                           = "plugin_language";

    public static final String PARAM_LANGUAGE_REMOVED_MISSING_MODULES                          = "languageRemoved_missing_modules";
}
