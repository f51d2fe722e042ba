package com.fenvonor.tools.awt;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIManager;

/**
 * Provides some utility methods for changing font sizes.
 * 
 */
public class FontUtil {
	// Logging
	private static Logger logger = LoggerFactory.getInstance("jx.util.fontutil");

	/**
	 * Name of the property for forcing a small font size.
	 */
	public static final String PROPERTY_FORCE_SMALL_FONT_SIZE = "jx.rv.forceSmallFontSize";

	/**
	 * Name of the property for the browser frame font size.
	 */
	public static final String PROPERTY_BROWSER_FRAME_FONT_SIZE = "jx.rv.browserFrameFontSize";

	/**
	 * System property for globally enabling/disabling adaptive UI font size.
	 */
	private static final String PROP_ADAPTIVE_FONT_SIZE = "com.fenvonor.adaptivefontsize.enabled";

	/**
	 * Property that allows to switch off large icons.
	 */
	private static final String PROP_LARGEICONS = "largeicons.enabled";

	/**
	 * Specifies that font sizes should be changed for working on the biggest
	 * monitor.
	 */
	public static final int FOR_BIGGEST_MONITOR = 102030;

	/**
	 * Specifies that font sizes should be changed for working on the smallest
	 * monitor.
	 */
	public static final int FOR_SMALLEST_MONITOR = 102031;

	/**
	 * Used for caching Font objects.
	 */
	private static Hashtable fontTable = new Hashtable();

	/**
	 * Is font smoothing to be switched on?
	 */
	private static boolean fontSmoothingEnabled = true;

	/**
	 * Can be called to switch on/off font smoothing. On Apple systems font
	 * smoothing stays off unless the fix is disabled by system property.
	 */
	public static void setFontSmoothingEnabled(boolean enabled) {
		// On Apple systems smoothing is forced off whatever the argument, unless the system
		// property "jx.appleFontSmoothingFix.disabled" is "true" (any case).
		if (Boolean.getBoolean("jx.appleFontSmoothingFix.disabled") == false && OSVersion.isApple()) {
			fontSmoothingEnabled = false;
		} else {
			fontSmoothingEnabled = enabled;
		}
	}

	/**
	 * Returns whether font smoothing is to be enabled.
	 */
	public static boolean isFontSmoothingEnabled() {
		return fontSmoothingEnabled;
	}

	/**
	 * Adjusts standard UI fonts sizes AND sets them for UIManager.
	 * 
	 * @param resize If resize is zero nothing will happen and false will be
	 *               returned. Otherwise the UI font size will be changed by this
	 *               amount.
	 * @return true if UIManager default font table was changed
	 */
	public static boolean adjustUIFonts(int resize) {
		if (resize == 0) {
			return false; // nothing to do
		}
		// The current UIManager fonts are both source and target, so each size becomes its current
		// size plus resize. Repeated calls add up: two calls with 2 add 4.
		setUIFonts(getUIFonts(), true, resize);
		return true; // success
	}

	/**
	 * Adjusts standard UI fonts sizes AND sets them for UIManager. For small
	 * screens they become small, otherwise they become larger.
	 * 
	 * @return true if UIManager default font table was changed
	 */
	public static boolean adjustUIFonts() {
		// 0 when adaptation is switched off or the monitor is below 2 megapixels.
		int resize = getUIFontSizeModifier();
		if (resize == 0) {
			return false; // nothing to do
		}
		setUIFonts(getUIFonts(), true, resize);
		return true; // success
	}

	/**
	 * Returns a modifier for adjusting font sizes that depends on screen
	 * resolution. For higher resolution screens larger fonts modifiers are
	 * returned.
	 * 
	 * @return a positive integer modifier for increasing font sizes during
	 *         switching to HR modes
	 */
	public static int getUIFontSizeModifier() {
		return getUIFontSizeModifier(FOR_BIGGEST_MONITOR);
	}

	/**
	 * Returns a modifier for adjusting font sizes that depends on screen
	 * resolution. For higher resolution screens larger fonts modifiers are
	 * returned.
	 * 
	 * @param forMonitor one of <code>FOR_BIGGEST_MONITOR</code>,
	 *                   <code>FOR_SMALLEST_MONITOR</code>
	 * @return a positive integer modifier for increasing font sizes during
	 *         switching to HR modes
	 */
	public static int getUIFontSizeModifier(int forMonitor) {
		String resizing = System.getProperty(PROP_ADAPTIVE_FONT_SIZE, "true");
		String largeIcons = System.getProperty(PROP_LARGEICONS, "true");
		int result = 0;

		// Either property set to a false value turns adaptation off, and the modifier stays 0.
		if (StringTool.isFalse(resizing) == false && StringTool.isFalse(largeIcons) == false) {
			Monitor monitor = (forMonitor == FOR_BIGGEST_MONITOR ? ScreenProperties.getBiggestMonitor()
					: ScreenProperties.getSmallestMonitor());

			// The steps add up: 2MP or more gives 2, 3MP or more gives 6, 5MP or more gives 8.
			if (monitor.is2MegaPixelOrHigher()) {
				result = result + 2;
			}

			if (monitor.is3MegaPixelOrHigher() && ScreenProperties.ignore3MPMonitor() == false) {
				result = result + 4;
			}

			// When 3MP monitors are ignored, a 5MP monitor still reaches 8 (2 + 6) rather than 4,
			// so both paths give the same total.
			if (monitor.is5MegaPixelOrHigher()) {
				if (ScreenProperties.ignore3MPMonitor()) {
					// the 3MP step was skipped, so add it here
					result = result + 6;
				} else {
					result = result + 2;
				}
			}
		}
		return result;
	} // getUIFontSizeModifier

	/**
	 * Returns the factor by which fonts, icons, button sizes etc. will be changed
	 * when switching screen mode (between e.g. 1200*1600 and 1536*2048 pixels)
	 * considering the relation of font sizes before and after. This relative
	 * change is a number by which pixels need to be multiplied for adaption to UI
	 * fonts.
	 * 
	 * @see #FOR_BIGGEST_MONITOR
	 * @see #FOR_SMALLEST_MONITOR
	 **/
	public static double getRelativeUIFontSizeChange() {
		return getRelativeUIFontSizeChange(FOR_BIGGEST_MONITOR);
	}

	/**
	 * Returns the factor by which fonts, icons, button sizes etc. will be changed
	 * when switching screen mode (between e.g. 1200*1600 and 1536*2048 pixels)
	 * considering the relation of font sizes before and after. This relative
	 * change is a number by which pixels need to be multiplied for adaption to UI
	 * fonts.
	 * 
	 * @param forMonitor one of <code>FOR_BIGGEST_MONITOR</code>,
	 *                   <code>FOR_SMALLEST_MONITOR</code>
	 * @return a factor by which pixels need to be multiplied for adaption to UI
	 *         fonts
	 * @see #FOR_BIGGEST_MONITOR
	 * @see #FOR_SMALLEST_MONITOR
	 **/
	public static double getRelativeUIFontSizeChange(int forMonitor) {
		double fontScalePercentage = 1.0;

		int modifier = getUIFontSizeModifier(forMonitor);
		// Example: Label.font size 14 and modifier 2 give 14 / 12 = 1.1667. This assumes the label
		// font was already enlarged by the modifier.
		if (modifier > 0) {
			int fontSize = UIManager.getFont("Label.font").getSize();
			fontScalePercentage = ((double) fontSize) / (fontSize - modifier);
		}

		return fontScalePercentage;
	} // getRelativeUIFontSizeChange

	/**
	 * Adapts one selected original size (e.g. width or height of an icon) to the
	 * UI font size. Multiplies the original size by the factor by which fonts
	 * will be adapted (depending on monitor properties).
	 * 
	 * @return the relative change of the given dimension in pixels
	 * @see #getRelativeUIFontSizeChange()
	 */
	public static int getRelativelyChangedSize(int x) {
		return getRelativelyChangedSizeForMonitor(x, FOR_BIGGEST_MONITOR);
	}

	/**
	 * Adapts one selected original size (e.g. width or height of an icon) to the
	 * UI font size. Multiplies the original size by the factor by which fonts
	 * will be adapted (depending on monitor properties).
	 * 
	 * @param x         one pixel size that will be changed
	 * @param monitorID one of <code>FOR_BIGGEST_MONITOR</code>,
	 *                  <code>FOR_SMALLEST_MONITOR</code>
	 * @return the relative change of the given dimension in pixels
	 * @see #getRelativeUIFontSizeChange()
	 */
	public static int getRelativelyChangedSizeForMonitor(int x, int monitorID) {
		// The cast truncates toward zero: 16 * 1.1667 = 18.67 becomes 18.
		return (int) (x * getRelativeUIFontSizeChange(monitorID));
	}

	/**
	 * Returns all default font in UIManager().
	 */
	public static Hashtable getUIFonts() {
		Hashtable fontTable = new Hashtable();
		Dictionary uiDefaults = UIManager.getDefaults();
		Enumeration en = uiDefaults.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement().toString();
			// Only keys ending in "font" or "Font" are collected, and values are taken as they
			// stand.
			if (key.endsWith("font") || key.endsWith("Font")) {
				fontTable.put(key, uiDefaults.get(key));
			}
		}
		return fontTable;
	}

	/**
	 * Sets all given fonts in UIManager().
	 */
	public static void setUIFonts(Hashtable fontTable) {
		setUIFonts(fontTable, false);
	}

	/**
	 * Sets all given fonts in UIManager(). The size modifier is not applied
	 * because the fonts are set unchanged.
	 */
	public static void setUIFonts(Hashtable fontTable, int sizeModifier) {
		setUIFonts(fontTable, false, sizeModifier);
	}

	/**
	 * Sets all given fonts in UIManager().
	 * 
	 * @param fontSizesOnly if <code>true</code> only the font size is taken from
	 *                      given fonts, the font family is ignored
	 * @see #setUIFonts(Hashtable,boolean,int)
	 */
	public static void setUIFonts(Hashtable fontTable, boolean fontSizesOnly) {
		setUIFonts(fontTable, fontSizesOnly, 0);
	}

	/**
	 * Sets all given fonts in UIManager().
	 *
	 * @param fontSizesOnly if <code>true</code> only the font size is taken from
	 *                      given fonts, the font family is ignored
	 * @param sizeModifier  optional font size modifier, e.g. for increasing the
	 *                      default font size; only used if fontSizesOnly is
	 *                      <code>true</code>
	 */
	public static void setUIFonts(Hashtable fontTable, boolean fontSizesOnly, int sizeModifier) {
		if (fontSizesOnly == false) {
			Enumeration en = fontTable.keys();
			while (en.hasMoreElements()) {
				String key = "" + en.nextElement();
				UIManager.put(key, fontTable.get(key));
			}
		} else {
			// This loop runs over the fonts UIManager holds now. Keys found only in the given
			// table are ignored, and keys missing from it are left untouched.
			Hashtable newFontTable = getUIFonts(); // get current font definition
			Enumeration en = newFontTable.keys();
			while (en.hasMoreElements()) {
				String key = "" + en.nextElement();
				Font oldFont = (Font) fontTable.get(key);
				if (oldFont == null) {
					continue; // not contained in given font table
				}
				Font currentFont = (Font) newFontTable.get(key);
				// preserve font family/typeface but use size from given font
				Font newFont = createFont(currentFont.getName(), currentFont.getStyle(), oldFont.getSize() + sizeModifier);
				UIManager.put(key, newFont);
			}
		}
	}

	/**
	 * Returns the same cached Font object for the same name, style and size.
	 */
	public static Font createFont(String name, int style, int size) {
		// The cache key joins name, style and size, so an equal triple always returns the same
		// Font instance. Entries are never removed.
		String fontKey = name + "|" + style + "|" + size;
		Font f = (Font) fontTable.get(fontKey);
		if (f == null) {
			f = new Font(name, style, size);
			fontTable.put(fontKey, f);
		}
		return f;
	}

	/**
	 * Sets all given fonts in UIManager(). Loads one font for replacing all
	 * fonts. If the font cannot be loaded the given fonts are set unchanged.
	 * 
	 * @param fontTable    fonts to be replaced, keyed by UIManager key, e.g.
	 *                     "Label.font"
	 * @param fontName     font name (in OS) or pathname (to *.ttf) of the font to
	 *                     be used
	 * @param sizeModifier ignored if fontName cannot be resolved
	 */
	public static void setUIFonts(Hashtable fontTable, String fontName, int sizeModifier) {
		boolean systemFontExists = FontUtil.fontExists(fontName);
		Font uiFont = null;

		if (systemFontExists) {
			// Only the name of this font is used below, so size 10 has no effect.
			uiFont = new Font(fontName, Font.PLAIN, 10);
		} else if (FileAccess.fileExists(fontName)) {
			try {
				uiFont = readFontFile(new File(fontName));
				if (uiFont != null) {
					GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(uiFont);
				}
			} catch (IOException ioe) {
				// uiFont stays null
				logger.error("setUIFonts: IOException while reading font file " + fontName + ":" + ioe, ioe);
			}
		}

		// Neither an installed font nor a readable file was found, so the given fonts are set
		// unchanged and sizeModifier is not applied.
		if (uiFont == null) {
			setUIFonts(fontTable);
			return;
		}

		Enumeration en = fontTable.keys();
		while (en.hasMoreElements()) {
			String key = "" + en.nextElement();
			// Style and size come from the live UIManager entry first. The given table is only a
			// fallback for keys UIManager lacks.
			Font currentFont = UIManager.getFont(key);
			if (currentFont == null) {
				currentFont = (Font) fontTable.get(key); // no font from UIManager found, take the given font
			}
			// use the family of the loaded font with the current style and the current size plus the given modifier
			Font newFont = createFont(uiFont.getName(), currentFont.getStyle(), currentFont.getSize() + sizeModifier);
			UIManager.put(key, newFont);
		}
	}

	/**
	 * Returns null when the file is not a usable TrueType font. Only IOException reaches the
	 * caller, and the caller treats both outcomes as no font.
	 */
	private static Font readFontFile(File f) throws java.io.IOException {
		Font result = null;
		InputStream s = null;
		try {
			s = new java.io.FileInputStream(f);
			// a BufferedInputStream improves speed
			java.io.InputStream b = new java.io.BufferedInputStream(s, (int) f.length());
			result = Font.createFont(Font.TRUETYPE_FONT, b);
		} catch (java.io.IOException ioe) {
			throw ioe; // for catching in caller
		} catch (Exception ex) {
			logger.error("readFontFile: Exception creating Font object from file " + f + ":" + ex, ex);
		} catch (Error r) {
			logger.error("readFontFile: Error creating Font object from file " + f + ":" + r, r);
		} finally {
			if (s != null) {
				// Closing the file stream also releases the buffered wrapper's source.
				s.close();
			}
		}
		return result;
	} // readFontFile

	/**
	 * Returns whether a font with the given name (ignoring case) is available.
	 */
	public static boolean fontExists(String fontName) {
		// first get all available OS platform fonts
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		// Compares face names case-insensitively across every installed font. A null name never
		// matches.
		boolean exists = false;
		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i].getName().equalsIgnoreCase(fontName)) {
				exists = true;
				break;
			}
		}
		return exists;
	} // fontExists

} // FontUtil
