package com.fenvonor.tools.util.resource.locale.localization_plugin;

/**
 * Checked exception, so callers must catch or declare plugin errors.
 */
@SuppressWarnings("serial")
public class LocalizationPluginException extends Exception {

    /**
     * Exception for errors concerning localization plugins.
     * 
     * @param msg The error message
     */
    public LocalizationPluginException(String msg) {
        super(msg);
    }
}
