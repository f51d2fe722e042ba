package com.fenvonor.jiveX.tools.swing.dialog;

/**
 * Class containing keys for configuring application PLaF.
 */
public class LookAndFeelKeys {

	/** Defines the key for the default PLaF */
	public static final String DEFAULT_LAF = "visus.defaultlaf";

	/**
	 * Enables the native PLaF on all clients.
	 */
	public static final String USE_NATIVE_LAF_ALL = "visus.useNativeLaF4All";
	/**
	 * Disables the effect of {@link #USE_NATIVE_LAF_ALL}
	 */
	public static final String USE_NATIVE_LAF_ALL_DISABLED = "visus.useNativeLaF4All.disabled";

	/**
	 * Enables the native PLaF on Mac Os X
	 */
	public static final String USE_NATIVE_LAF_MAC = "visus.useNativeLaF4Mac";

	/**
	 * Enables the native PLaF on Linux.
	 */
	public static final String USE_NATIVE_LAF_LINUX = "visus.useNativeLaF4Linux";
	
	/**
	 * Enables the native PLaF on Windows.
	 */
	public static final String USE_NATIVE_LAF_WINDOWS = "visus.useNativeLaF4Windows";
	
	/**
	 * Defines whether the dark variant of SkinLF should be used.
	 */
	public static final String SKIN_LAF_DARK_ENABLED = "skinlf.dark.enabled";
	
	/**
	 * Defines whether the scrollbar uses the alternate layout.
	 */
	public static final String SCROLLBAR_ALTERNATE_LAYOUT = "scrollbar.alternateLayout";
	
	/**
	 * Defines the key for the default font
	 */
	public static final String FONT = "com.fenvonor.ui.font";
	
	/**
	 * Defines the key for the client font
	 */
	public static final String CLIENT_FONT = "jx.client.font";

}
