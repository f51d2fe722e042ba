package com.fenvonor.tools.text;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

/**
 * Works out a set of appropriate font family names that are available on the current platform.
 */
public class ResultFont {

	private static String[] fontFamilyNames;

	private static String defaultFontFamilyName;

	static final String[] MONOSPACE_FONTS = { "Courier New", "Courier" };

	static final String[] SERIF_FONTS = { "Times New Roman" };

	static final String[] SANSSERIF_FONTS = { "Verdana" };

	/**
	 * Returns the default serif font family name.
	 */
	public static String getDefaultFontFamilyName() {
		if (defaultFontFamilyName == null) {
			getFontFamilyNames();
		}
		return defaultFontFamilyName;
	}

	/**
	 * Returns a simple array of strings containing Font Family Names.
	 */
	public static String[] getFontFamilyNames() {
		// Scans the platform fonts once and caches the result.
		if (fontFamilyNames == null) {
			List result = new ArrayList();
			String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			boolean gotSerif = false;
			boolean gotSansSerif = false;
			boolean gotMonospaced = false;
			for (int n = 0; n != names.length; n++) {
				String name = names[n];
				if (isStandardFont(name, SERIF_FONTS)) {
					result.add(name);
					// The default is the last matching serif name the platform lists. Without one
					// it is the logical "Serif".
					defaultFontFamilyName = name;
					gotSerif = true;
				}
				else if (isStandardFont(name, MONOSPACE_FONTS)) {
					result.add(name);
					gotMonospaced = true;
				}
				else if (isStandardFont(name, SANSSERIF_FONTS)) {
					result.add(name);
					gotSansSerif = true;
				}
			}
			// fall back to the logical JDK font families where no standard font was found
			if (!gotMonospaced) {
				result.add("Monospaced");
			}
			if (!gotSansSerif) {
				result.add("SansSerif");
			}
			if (!gotSerif) {
				result.add("Serif");
				defaultFontFamilyName = "Serif";
			}
			fontFamilyNames = (String[]) result.toArray(new String[result.size()]);
		}
		// Returns a copy so callers cannot change the cached array.
		return fontFamilyNames.clone();
	}

	/**
	 * Compares case-insensitively; a standard font name ending in '*' matches as a prefix.
	 */
	private static boolean isStandardFont(final String fontName, final String[] standardFonts) {
		for (int i = 0; i < standardFonts.length; i++) {
			if (standardFonts[i].endsWith("*")) {
				if (fontName.toLowerCase().startsWith(standardFonts[i].substring(0, standardFonts[i].length() - 1).toLowerCase())) {
					return true;
				}
			}
			else if (fontName.equalsIgnoreCase(standardFonts[i])) {
				return true;
			}
		}
		return false;
	}

}
