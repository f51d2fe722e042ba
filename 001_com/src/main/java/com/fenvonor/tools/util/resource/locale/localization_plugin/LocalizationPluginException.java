package com.fenvonor.tools.util.resource.locale.localization_plugin;

/**
 * signaling an invalid localization plugin setup or a repeated locale initialization
 */
public class LocalizationPluginException extends Exception {
	public LocalizationPluginException(String message) {
		super(message);
	}
}
