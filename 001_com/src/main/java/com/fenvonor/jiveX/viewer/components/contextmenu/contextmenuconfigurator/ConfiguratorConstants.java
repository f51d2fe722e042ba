/*
 * Shared keys, command strings, event property names and sizes for the context menu configurator.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator;

public class ConfiguratorConstants
{
	public static final String			TITLE_KEY					= "CONTEXT_MENU_CONFIGURATOR_TITLE";
	public static final String			SEARCH_KEY					= "CONTEXT_MEU_CONFIGURATOR_SEARCH";
	public static final String			OK_COMMAND					= "CMD_CONTEXT_MENU_CONFIGURATOR_OK";
	public static final String			CANCEL_COMMAND				= "CMD_CONTEXT_MENU_CONFIGURATOR_CANCEL";
	public static final String			DEFAULT_COMMAND				= "CMD_CONTEXT_MENU_CONFIGURATOR_DEFAULT";
	public static final String			APPLY_COMMAND				= "CMD_CONTEXT_MENU_CONFIGURATOR_APPLY";
	public static final String			OPEN_COMMAND				= "CMD_CONTEXT_MENU_CONFIGURATOR_OPEN";
	public static final String			FAVORITES_CHECKBOX_COMMAND	= "CMD_CONTEXT_MENU_CONFIGURATOR_CHECKBOX_FAVORITES";
	/**
	 * Property names that ConfiguratorController uses for its change events, when the favorites
	 * flag changes and when the standard setup is applied.
	 */
	public static final String			FAVORITES_CHANGED			= "FAVORITES_CHANGED";
	public static final String			PROPERTY_APPLY_STANDARD		= "PROPERTY_APPLY_STANDARD";

	/**
	 * ResourceItem.getPosition returns this for commands with an icon, and 25 otherwise.
	 */
	public static final int				ROW_HEIGHT					= 30;
	public static final int				DEFAULT_INDENT				= 5;
}
