/*
 * String property names that StatusLineModel puts in its PropertyChangeEvents and that
 * StatusLinePanel compares against to decide which part of the status line to refresh.
 */
package com.fenvonor.jiveX.viewer.components.statusline;

/**
 * Bundle for all keys used for the {@link StatusLineModel}.
 * 
 * 
 */
public interface StatusLineKeys {

	public static final String textProp = "text";
	public static final String allProp = "all";
	public static final String pixelPositionProp = "pixelPosition";
	public static final String leftMouseButtonActionProp = "leftMouseButtonAction";
	public static final String pixelInformationProp = "pixelInformation";
	public static final String dicomWindowProp = "dicomWindow";
	public static final String imagesProp = "images";
	public static final String hangingProtocolProp = "hangingProtocol";
	public static final String dauChangedProp = "PROP_DAU_CHANGED";
	/**
	 * Also used as the action key: the panel installs the abort action under this name and then
	 * builds the abort button from it.
	 */
	public static final String abortCommandProp = "CMD_ABORT";
}
