package com.fenvonor.tools.awt;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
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
 * Static font helpers that write into the UIManager defaults.
 */
public class FontUtil {

	private static Logger LOG = LoggerFactory.getInstance("jx.util.fontutil");

	public static final int FONT_ID_ONE = 102030;

	public static final int FONT_ID_TWO = 102031;

	/**
	 * Keyed by "name|style|size"; entries are never removed, so it grows with every distinct
	 * combination requested.
	 */
	private static Hashtable FONT_CACHE = new Hashtable();

	/**
	 * Whether or not font smoothing is in effect.
	 */
	private static boolean FONT_SMOOTHING = true;

	public static Hashtable getDefaultFonts() {
		// Collect the font entries of the UI defaults
		Hashtable fonts = new Hashtable();
		Dictionary d = UIManager.getDefaults();
		// Loop through them one by one
		for (Enumeration e = d.keys(); e.hasMoreElements();) {
			// Keys are not necessarily Strings, so they are compared through their string form.
			String key = e.nextElement().toString();
			// Matches keys such as "Label.font" and "InternalFrame.titleFont" by their suffix
			// only.
			if (key.endsWith("font") || key.endsWith("Font")) {
				// Only the items with font in their names are kept
				fonts.put(key, d.get(key));
			}
		}
		return fonts;
	}

	/**
	 * Apply the given hashtable of named fonts.
	 * 
	 * @param fonts a Hashtable containing mappings from Strings (names) to Font objects.
	 */
	public static void applyFonts(Hashtable fonts) {
		applyFontsScaled(fonts, false);
	}

	/**
	 * 
	 * Apply a group of fonts, adjusting them by a given offset.
	 * 
	 * @param fonts a Hashtable containing mappings from Strings (names) to Font objects.
	 * @param pointOffset a number of points to add (or subtract) from the given fonts' size.
	 */
	public static void applyFontsWithOffset(Hashtable fonts, int pointOffset) {
		applyFontsScaledWithOffset(fonts, false, pointOffset);
	}

	/**
	 * Apply the given (possibly scaled) hashtable of named fonts.
	 * 
	 * @param fonts a Hashtable containing mappings from Strings (names) to Font objects.
	 * @param doScaling If true, only the keys of the current default fonts are applied, keeping
	 * the name and style of each default font and taking the size of the given font.
	 */
	public static void applyFontsScaled(Hashtable fonts, boolean doScaling) {
		applyFontsScaledWithOffset(fonts, doScaling, 0);
	}

	/**
	 * Apply the given (possibly default and/or scaled) hashtable of named fonts.
	 * 
	 * @param fonts a Hashtable containing mappings from Strings (names) to Font objects.
	 * @param doScaling If true, only the keys of the current default fonts are applied, keeping
	 * the name and style of each default font and taking the size of the given font.
	 * @param pointOffset a number of points to add (or subtract) from the given fonts' size.
	 */
	public static void applyFontsScaledWithOffset(Hashtable fonts, boolean doScaling, int pointOffset) {
		if (doScaling == false) {
			// Simply put the names and the fonts into the UIManager
			for (Enumeration e = fonts.keys(); e.hasMoreElements();) {
				String key = "" + e.nextElement();
				UIManager.put(key, fonts.get(key));
			}
		} else {
			Hashtable defaultFonts = getDefaultFonts();

			Font base, ref;
			String key;

			for (Enumeration e = defaultFonts.keys(); e.hasMoreElements();) {
				key = "" + e.nextElement();
				// Only keys present in both tables are changed; keys of fonts that are not default
				// font keys are ignored.
				base = (Font) fonts.get(key);
				if (base != null) {
					ref = (Font) defaultFonts.get(key);
					// Name and style come from the default, size from the given font, e.g. default
					// Dialog bold 12 with a given size of 14 and offset 2 gives Dialog bold 16.
					UIManager.put(key, getCachedFont(ref.getName(), ref.getStyle(), base.getSize() + pointOffset));
				}
			}
		}
	}

	public static Font getCachedFont(String name, int style, int size) {
		// E.g. "Dialog|1|12" for bold Dialog at 12 points, so equal requests share one Font
		// instance.
		String key = name + "|" + style + "|" + size;
		Font currentFont = (Font) (FONT_CACHE.get(key));
		if (currentFont == null) {
			currentFont = new Font(name, style, size);
			FONT_CACHE.put(key, currentFont);

		}
		return currentFont;
	}

	/**
	 * Given a fonts object and an installed font name or font file name, look for the font, and if
	 * it exists, set it into the UIManager for every key of the fonts object. If the font could not
	 * be found, the given fonts are applied unchanged.
	 * 
	 * @param fonts a Hashtable containing mappings from Strings (names) to Font objects.
	 * @param appFontResourceFile The installed font name or the font file name to look for.
	 */
	public static void applyFontFile(Hashtable fonts, String appFontResourceFile, int pointOffset) {

		// Already installed fonts, if they exist, take precedence.
		// - Installed fonts are taken to be actual names of font families in the platform.
		Font appFont = null;

		// A name that is both an installed font and an existing file is taken as the installed
		// font.
		if (isFontInstalled(appFontResourceFile)) {
			// The size here does not matter; only the name of appFont is used below.
			appFont = new Font(appFontResourceFile, Font.PLAIN, 10);

		} else if (FileAccess.fileExists(appFontResourceFile)) {
			try {
				appFont = readFontFile(new File(appFontResourceFile));
				if (appFont != null) {
					GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(appFont);
				}
			} catch (IOException ex) {
				// appFont stays null here, so the given fonts are applied unchanged.
				LOG.error("setUIFonts: IOException while reading font file " + appFontResourceFile + ":" + ex, ex);
			}
		}

		if (appFont == null) {
			applyFonts(fonts);
			return;
		}

		String key;
		Font curFont, genFont;
		int size, style;

		for (Enumeration e = fonts.keys(); e.hasMoreElements();) {
			key = "" + e.nextElement();
			// The font already in the UIManager wins over the one in fonts, so repeated calls keep
			// adding pointOffset to the live size.
			curFont = UIManager.getFont(key);
			if (curFont == null) {
				curFont = (Font) fonts.get(key);
			}

			// The offset is added to the size of the current font.
			size = curFont.getSize() + pointOffset;
			style = curFont.getStyle();

			// And now set the font in the UI Manager
			UIManager.put(key, getCachedFont(appFont.getName(), style, size));
		}
	}

	private static Font readFontFile(File ff) throws IOException {
		InputStream is = null;
		Font f = null;

		try {
			is = new FileInputStream(ff);
			// The buffer is sized to the whole file.
			f = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(is, (int) ff.length()));

		} catch (IOException ex) {
			// Rethrown for the caller to log; the finally block still closes the stream.
			throw ex;
		} catch (Exception ex) {
			// Other failures, such as a FontFormatException, are only logged and yield null, which
			// the caller treats like a missing font.
			LOG.error("readFontFile: Exception creating Font object from file " + ff + ":" + ex, ex);
		} catch (Error ex) {
			LOG.error("readFontFile: Error creating Font object from file " + ff + ":" + ex, ex);
		} finally {
			if (is != null) {
				is.close();
			}
		}

		return f;
	}

	/**
	 * Return true if a font of the given name is installed in this virtual machine.
	 */
	public static boolean isFontInstalled(String fontName) {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font fontSet[] = ge.getAllFonts();
		boolean ret = false;

		for (int i = 0; i < fontSet.length; i++) {
			// Compares face names, ignoring case.
			if (fontSet[i].getName().equalsIgnoreCase(fontName)) {
				ret = true;
				break; // from for loop
			}
		}
		return ret;
	}

	/**
	 * Set, or disable, font smoothing. On Apple systems font smoothing is always switched off
	 * unless the system property jx.appleFontSmoothingFix.disabled is set.
	 */
	public static void setFontSmoothing(boolean b) {
		// The system property allows bypassing the Mac override.
		if (Boolean.getBoolean("jx.appleFontSmoothingFix.disabled") || (!OSVersion.isApple())) {
			FONT_SMOOTHING = b;
		} else {
			FONT_SMOOTHING = false;
		}
	}

	/**
	 * Ask whether we are currently using font smoothing. Reflects value previously set by
	 * setFontSmoothing - not the value in effect in AWT or Java2D!
	 */
	public static boolean isFontSmoothing() {
		return FONT_SMOOTHING;
	}

	/** Get the default scale for the current monitor; currently always 0. */
	public static double getDefaultScale() {
		return 0;
	}
}
