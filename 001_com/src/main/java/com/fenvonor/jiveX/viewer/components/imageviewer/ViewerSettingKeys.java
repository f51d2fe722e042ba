/*
 * Collects the string keys for viewer settings and viewer state. Each key's value matches its
 * constant name, so the value and the name can be read as the same key.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

/**
 * Every field of an interface is implicitly public, static and final. A class that implements this
 * interface can use the keys without qualifying them.
 */
public interface ViewerSettingKeys {
	/**
	 * Each key should keep a distinct value, because two constants with the same string would be
	 * indistinguishable wherever the string alone is compared.
	 */
	public static final String annotationFontSize = "annotationFontSize";
	public static final String focusVisible = "focusVisible";
	public static final String statusLineVisible = "statusLineVisible";
	public static final String interpolationMode = "interpolationMode";
	public static final String filterMode = "filterMode";
	public static final String unsharpMaskParameters = "unsharpMaskParameters";
	public static final String claheParameters = "claheParameters";
	public static final String mouseMoveInfoEnabled = "mouseMoveInfoEnabled";	
	public static final String lockingEnabled = "lockingEnabled";
	public static final String keyImagesEnabled = "keyImagesEnabled";
	public static final String rtEnabled = "rtEnabled";
	public static final String mipmprEnabled = "mipmprEnabled";
	public static final String showKeyImages = "showKeyImages";
	public static final String showIconBoxes = "showIconBoxes";
	/**
	 * showScouts and scout are separate keys with different values.
	 */
	public static final String showScouts = "showScouts";
	public static final String scout = "scout";
	public static final String showNavigation = "showNavigation";
	public static final String overlayChanged = "overlayChanged";
	public static final String forceRebuild = "forceRebuild";
	public static final String viewportSelected = "viewportSelected";
	public static final String viewingSectionSelected = "viewingSectionSelected";
}
