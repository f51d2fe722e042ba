/*
 * Shared keys and sizes for the context menu configurator: resource keys for its title and search
 * text, command strings for its buttons and favorites checkbox, and a row height and padding in
 * pixels.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator;

/**
 * Constants used by other ConfiguratorClasses
 *
 */
public class ConfiguratorConstants
{
	public static final String TITLE_KEY = "CONTEXT_MENU_CONFIGURATOR_TITLE";
	public static final String SEARCH_KEY = "CONTEXT_MEU_CONFIGURATOR_SEARCH";
	public static final String OK_COMMAND = "CMD_CONTEXT_MENU_CONFIGURATOR_OK";
	public static final String CANCEL_COMMAND = "CMD_CONTEXT_MENU_CONFIGURATOR_CANCEL";
	public static final String DEFAULT_COMMAND = "CMD_CONTEXT_MENU_CONFIGURATOR_DEFAULT";
	public static final String APPLY_COMMAND = "CMD_CONTEXT_MENU_CONFIGURATOR_APPLY";
	public static final String OPEN_COMMAND = "CMD_CONTEXT_MENU_CONFIGURATOR_OPEN";
	public static final String FAVORITES_CHECKBOX = "CMD_CONTEXT_MENU_CONFIGURATOR_CHECKBOX_FAVORITES";
	/**
	 * ConfiguratorModel fires its change events under these two property names.
	 */
	public static final String FAVORITES_CHANGED_EVENT = "FAVORITES_CHANGED";
	public static final String PROPERTY_APPLY_STANDARD = "PROPERTY_APPLY_STANDARD";
	/**
	 * LabelItem.getIndex returns this value for rows whose key has an icon.
	 */
	public static final int ROW_HEIGHT = 30;
	public static final int PADDING = 5;

}
