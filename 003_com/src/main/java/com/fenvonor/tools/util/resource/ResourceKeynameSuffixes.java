/*
 * Dot-prefixed suffixes appended to a base resource key to name its variants in a .properties
 * file, such as an icon, its large form, a name or a tooltip.
 */
package com.fenvonor.tools.util.resource;

/**
 * List of suffixes as used within the resource file
 */
public interface ResourceKeynameSuffixes {
	/**
	 * When large icons are in use, ResourceCache turns "save.ICON" into "save.LARGEICON" and falls
	 * back to scaling the ICON image when that key has no URL.
	 */
	String ICON="." + "ICON";
	/**
	 * ResourceCache adds this to the resource URL to cache unscaled icons apart from scaled ones.
	 */
	String ORIGINALICON="." + "ORIGINALICON";
	String SELECTED_ICON="." + "SELECTED_ICON";
	String PRESSED_ICON="." + "PRESSED_ICON";
	String LARGEICON="." + "LARGEICON";
	String NAME="." + "NAME";
	String TOOLTIP="." + "TOOLTIP";
	String LONGTEXT="." + "LONGTEXT";
	String ACCELERATOR="." + "ACCELERATOR";
	String MNEMONIC="." + "MNEMONIC";
	String CLIENTLICENSE="." + "CLIENTLICENSE";
	String ADDONLICENSE="." + "ADDONLICENSE";
	String OPERATORLICENSE="." + "OPERATORLICENSE";
}
