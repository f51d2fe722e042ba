/*
 * Points the JRE font system properties at the running JRE's lib/fonts directory, but only on
 * Windows and only when the boolean system property named by PROP_DO_FONTPATH_ADJUSTMENT is true.
 * adjustFontDir builds the path from java.home and passes it to setFontsDir. setFontsDir sets
 * java.awt.fonts and sun.java2d.fontpath only where each is unset or blank, so values already
 * given are kept. If the directory is missing or unreadable, or anything is thrown, it logs a
 * message instead.
 */
package com.fenvonor.tools.awt.font;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;

public class FontPath {
	
	static Logger logger = LoggerFactory.getInstance("jx.gui.font.fontpath");
	
	public static final String PROP_DO_FONTPATH_ADJUSTMENT = "com.fenvonor.fontpath_adjustment";
	
	public static void adjustFontDir() {
		// Boolean.getBoolean reads a system property, and an absent property counts as false.
		boolean doAdjustment = Boolean.getBoolean(FontPath.PROP_DO_FONTPATH_ADJUSTMENT);
		if( FontPath.isWindows() && doAdjustment) {
			String jreFonts = System.getProperty("java.home") + File.separator + "lib" + File.separator + "fonts";
			setFontsDir(jreFonts);
		} else {
			logger.debug("adjustFontDir() runs only on Windows OS");
		}
	}
	
	private static void setFontsDir(String jreFonts) {
		String msg = "failed to adjust fontpath to '"
		+jreFonts+"'\nPlease use the property " 
		+"sun.java2d.fontpath"
		+" or the environment variable "
		+"JAVA_FONTS"
		+" to set the value ";
		try
		{
			File jreFontsDir = new File(jreFonts);
			if(jreFontsDir.isDirectory() && jreFontsDir.canRead())
			{
				String p1 = System.getProperty("java.awt.fonts","");
				if( isUndefined(p1) ) {
					System.setProperty("java.awt.fonts",jreFonts);
				}
				String p2 = System.getProperty("sun.java2d.fontpath","");
				if( isUndefined(p2) ) {
					System.setProperty("sun.java2d.fontpath",jreFonts);
				}
			}
			else
			{
				if(System.getProperty("os.name").indexOf("Windows") > -1) {
					logger.error(msg);
				} else {
					logger.info(msg);
				}
			}
		}
		catch(Throwable t)
		{
			// ThreadDeath is rethrown so that stopping the thread still works; any other throwable
			// is only logged.
			if(t instanceof ThreadDeath)
				throw (ThreadDeath)t;
			logger.error(msg + " :" + t,t);
		}
	}

	private static boolean isUndefined(String s) {
		return (null == s || s.trim().length() == 0);
	}

	private static boolean isWindows() {
		return System.getProperty("os.name").indexOf("Windows") > -1;
	}

	
}
