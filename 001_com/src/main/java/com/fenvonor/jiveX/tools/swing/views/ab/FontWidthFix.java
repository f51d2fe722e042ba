/*
 * Decides once, at class load, whether BoundLabel's antialiasing tweak applies. The OSVersion
 * check must pass and no disabling property may be set. The version must also start with "10.5",
 * or an enabling property must be set.
 */
package com.fenvonor.jiveX.tools.swing.views.ab;

import com.fenvonor.tools.system.OSVersion;

public class FontWidthFix {

	private static boolean fontWidthFix;

	static {
		boolean disabled = Boolean.getBoolean("fontWidthFixForApple105.disabled");
		String version = System.getProperty("os.version", "10.5");

		boolean isOS105 = !disabled && OSVersion.isApple() && (version.startsWith("10.5") || Boolean.getBoolean("fontWidthFixForApple.enabled"));
		fontWidthFix = isOS105;
	}

	public static boolean isFontWidthFix() {
		return fontWidthFix;
	}
}
