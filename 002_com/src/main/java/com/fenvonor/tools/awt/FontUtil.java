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
 * utilities for fonts
 */
public class FontUtil {
  private static Logger logger = LoggerFactory.getInstance("jx.util.fontutil");
  public final static int FOR_BIGGEST_MONITOR = 102030;
  public final static int FOR_SMALLEST_MONITOR = 102031;
  /**
   * Shared font cache keyed "name|style|size"; an entry is never replaced or removed.
   */
  private static Hashtable fontTable = new Hashtable();
  private static boolean fontSmoothingEnabled = true;

  /**
   * creates Hashtable of UIDefaults fonts
   *
   */
  public static Hashtable getUIFonts() {
    // A new local table, separate from the static font cache.
    final Hashtable fontTable = new Hashtable();
    final Dictionary uiDefaults = UIManager.getDefaults();
    final Enumeration en = uiDefaults.keys();
    while (en.hasMoreElements()) {
      final String key = en.nextElement().toString();
      // Keys are turned into strings because UIDefaults keys need not be strings. Example match:
      // "Label.font".
      if (key.endsWith("font") || key.endsWith("Font")) {
        fontTable.put(key, uiDefaults.get(key));
      }
    }
    return fontTable;
  }

  /**
   * sets UI fonts by overwriting UIDefaults values with fonts in provided
   * Hashtable<br>
   * use getUIFonts() to create the font map
   *
   */
  public static void setUIFonts(final Hashtable fontTable) {
    setUIFonts(fontTable, false);
  }

  /**
   * sets UI fonts by overwriting UIDefaults values with fonts in provided
   * Hashtable<br>
   * use getUIFonts() to create the font map
   *
   */
  public static void setUIFonts(final Hashtable fontTable, final int sizeModifier) {
    setUIFonts(fontTable, false, sizeModifier);
  }

  /**
   * sets UI fonts by overwriting UIDefaults values with fonts in provided
   * Hashtable<br>
   * use getUIFonts() to create the font map
   *
   */
  public static void setUIFonts(final Hashtable fontTable, final boolean fontSizesOnly) {
    setUIFonts(fontTable, fontSizesOnly, 0);
  }

  /**
   * sets UI fonts by overwriting UIDefaults values with fonts in provided
   * Hashtable<br>
   * if fontSizesOnly is set, only the sizes of the provided fonts, changed by
   * the specified sizeModifier, are applied to the current UI fonts<br>
   * use getUIFonts() to create the font map
   *
   */
  public static void setUIFonts(final Hashtable fontTable, final boolean fontSizesOnly, final int sizeModifier) {
    if (!fontSizesOnly) {
      Enumeration en = fontTable.keys();
      while (en.hasMoreElements()) {
        final String key = "" + en.nextElement();
        UIManager.put(key, fontTable.get(key));
      }
    } else {
      // Walks the current UI fonts. Name and style stay from the current font and only the size
      // comes from fontTable. Example: size 12 with modifier 2 gives 14. Keys absent from
      // fontTable are left unchanged.
      final Hashtable newFontTable = getUIFonts();
      Enumeration en = newFontTable.keys();
      while (en.hasMoreElements()) {
        final String key = "" + en.nextElement();
        final Font oldFont = (Font) fontTable.get(key);
        if (oldFont == null) {
          continue;
        }
        final Font currentFont = (Font) newFontTable.get(key);
        final Font newFont = createFont(currentFont.getName(), currentFont.getStyle(), oldFont.getSize() + sizeModifier);
        UIManager.put(key, newFont);
      }
    }
  }

  public static Font createFont(final String name, final int style, final int size) {
    // Example key: "Dialog|1|12" for a bold 12-point Dialog font.
    final String fontKey = name + "|" + style + "|" + size;
    Font f = (Font) fontTable.get(fontKey);
    if (f == null) {
      f = new Font(name, style, size);
      fontTable.put(fontKey, f);
    }
    return f;
  }

  /**
   * sets UI fonts by overwriting UIDefaults values with fonts in provided
   * Hashtable<br>
   * fontName is either the name of a system font or the path of a font file;
   * the font sizes are changed by the specified sizeModifier<br>
   * use getUIFonts() to create the font map
   *
   */
  public static void setUIFonts(final Hashtable fontTable, final String fontName, final int sizeModifier) {
    // fontName is first matched case-insensitively against installed fonts, then tried as a file
    // path.
    boolean systemFontExists = fontExists(fontName);
    Font uiFont = null;
    if (systemFontExists) {
      // Only the name of this font is used below, so size 10 has no effect.
      uiFont = new Font(fontName, Font.PLAIN, 10);
    } else {
      if (FileAccess.fileExists(fontName)) {
        try {
          uiFont = readFontFile(new File(fontName));
          if (uiFont != null) {
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(uiFont);
          }
        } catch (final IOException ioe) {
          logger.error("setUIFonts: IOException while reading font file " + fontName + ":" + ioe, ioe);
        }
      }
    }
    // Restores the fonts in fontTable unchanged.
    if (uiFont == null) {
      // neither a system font nor a readable font file:
      // revert to existing font setting
      setUIFonts(fontTable);
      return;
    }
    Enumeration en = fontTable.keys();
    while (en.hasMoreElements()) {
      String key = "" + en.nextElement();
      // The live UI font supplies style and size; the table entry is used only when the UI has
      // none for the key.
      Font currentFont = UIManager.getFont(key);
      if (currentFont == null) {
        currentFont = (Font) fontTable.get(key);
      }
      Font newFont = createFont(uiFont.getName(), currentFont.getStyle(),
          currentFont.getSize() + sizeModifier);
      UIManager.put(key, newFont);
    }
  }

  private static Font readFontFile(final File f) throws IOException {
    Font result = null;
    InputStream s = null;
    try {
      s = new FileInputStream(f);
      final InputStream b = new BufferedInputStream(s, (int) f.length());
      result = Font.createFont(Font.TRUETYPE_FONT, b);
    } catch (final IOException ioe) {
      // An IOException reaches the caller. Any other failure is logged and yields null. The stream
      // is closed in every case.
      throw ioe;
    } catch (final Exception e) {
      logger.error("readFontFile: Exception creating Font object from file " + f + ":" + e, e);
    } catch (final Error err) {
      logger.error("readFontFile: Error creating Font object from file " + f + ":" + err, err);
    } finally {
      if (s != null) {
        s.close();
      }
    }
    return result;
  }

  public static boolean fontExists(final String fontName) {
    final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    final Font[] fonts = graphicsEnvironment.getAllFonts();
    boolean exists = false;
    for (int i = 0; i < fonts.length; i++) {
      if (fonts[i].getName().equalsIgnoreCase(fontName)) {
        exists = true;
        break;
      }
    }
    return exists;
  }

  public static void setFontSmoothingEnabled(final boolean enabled) {
    // on Apple, font smoothing stays disabled unless "jx.appleFontSmoothingFix.disabled" is set
    if (Boolean.getBoolean("jx.appleFontSmoothingFix.disabled") || !OSVersion.isApple()) {
      fontSmoothingEnabled = enabled;
    } else {
      fontSmoothingEnabled = false;
    }
  }

  public static boolean isFontSmoothingEnabled() {
    return fontSmoothingEnabled;
  }

  /** always returns 0.0 */
  public static double getRelativeUIFontSizeChange() {
    return 0.0;
  }
}
