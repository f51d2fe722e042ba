package com.fenvonor.tools.util.resource;

/**
 * Common suffixes for resource keys that are tokens in our resources list.
 * 
 */
public interface ResourceKeynameSuffixes {
	/**
	 * The suffix for the icon setting.
	 */
	public final static String ICON = ".ICON";

	/**
	 * The suffix for the selected icon setting.
	 */
	public final static String SELECTED_ICON = ".SELECTED_ICON";

	/**
	 * The suffix for the pressed icon setting.
	 */
	public final static String PRESSED_ICON = ".PRESSED_ICON";

	/**
	 * The suffix for the largeicon setting.
	 */
	public final static String LARGEICON = ".LARGEICON";

	/**
	 * The suffix for the smallicon setting.
	 */
	public final static String SMALLICON = ".SMALLICON";

	/**
	 * The suffix for the name setting.
	 */
	public final static String NAME = ".NAME";

	/**
	 * The suffix for the tooltip setting.
	 */
	public final static String TOOLTIP = ".TOOLTIP";

	/**
	 * The suffix for the longtext setting.
	 */
	public final static String LONGTEXT = ".LONGTEXT";

	/**
	 * The suffix for the accelerator setting.
	 */
	public final static String ACCELERATOR = ".ACCELERATOR";

	/**
	 * The suffix for the mnemonic setting.
	 */
	public final static String MNEMONIC = ".MNEMONIC";

	/**
	 * The suffix for a client license setting.
	 */
	public final static String CLIENTLICENSE = ".CLIENTLICENSE";

	/**
	 * The suffix for an add-on license setting.
	 */
	public final static String ADDONLICENSE = ".ADDONLICENSE";

	/**
	 * The suffix for an operator license setting.
	 */
	public final static String OPERATORLICENSE = ".OPERATORLICENSE";
}
