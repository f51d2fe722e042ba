package com.fenvonor.tools.swing.views.label;

import com.fenvonor.tools.system.OSVersion;

/**
 * Workaround for Verdana font having different widths when rendering with or without antialiasing
 * on Mac OS X 10.5.
 */
public class Bug7542MacOSLabelWidth {

	/**
	 * Evaluated once when the class loads. The disabled property always wins. A missing os.version
	 * defaults to "10.5", so the fix applies on any Apple system that does not report its version.
	 */
	private static boolean verdanaFontWidthFixForApple105 =
		!Boolean.getBoolean("fontWidthFixForApple105.disabled")
				&& OSVersion.isApple()
				&& (System.getProperty("os.version", "10.5").startsWith("10.5")
					|| Boolean.getBoolean("fontWidthFixForApple.enabled"));

	/**
	 * Is the fix for Verdana Font having different widths when rendering with or without antialiasing enabled?
	 * @return true if the fix is enabled
	 */
	public static boolean isVerdanaFontWidthFixForApple105() {
		return verdanaFontWidthFixForApple105;
	}

}
