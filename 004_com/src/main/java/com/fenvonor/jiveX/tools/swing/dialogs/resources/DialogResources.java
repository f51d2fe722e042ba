package com.fenvonor.jiveX.tools.swing.dialogs.resources;

/**
 * Only constants, the bundle path and the button resource keys. The private constructor blocks
 * instances.
 */
public class DialogResources {

	/**
	 * This is the standard bundle path with the ResourceDialog resources.
	 */
	public static final String BUNDLE_PATH = "lang/DialogResources";

	public static final String OK_KEY = "BUTTON_OK";

	public static final String CLOSE_KEY = "BUTTON_CLOSE";

	public static final String RESET_KEY = "BUTTON_RESET";

	/**
	 * Same key that ExitDialog passes as a literal.
	 */
	public static final String EXIT_KEY = "BUTTON_EXIT";

	/**
	 * You should not instantiate this class.
	 */
	private DialogResources() {
	}


}
