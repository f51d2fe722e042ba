/*
 * UIUtil adjusts shared Swing UIManager defaults for enlarged UI fonts and high resolution
 * monitors, and scales icons to double size. Each of the three public adjust methods does its work
 * at most once per JVM. A static flag is set before any check, so later calls return false even
 * when the first call changed nothing. To scale an icon, it is painted into a BufferedImage by
 * iconToImage or iconToImage2, drawn at twice its size by getScaledInstance2 with the shared
 * rendering hints, then wrapped in a VisusImageIcon marked as scaled so it is not doubled again.
 */
package com.fenvonor.tools.swing.util.uimanager;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.jiveX.tools.swing.VisusImageIcon;
import com.fenvonor.tools.swing.plaf.metal.VisusMetalIconFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

public class UIUtil
{
   private static boolean adjustUIScrollbarSizeDone = false;
   private static boolean adjustUITextIconGapsDone = false;
   private static boolean adjustUIDefaultIconsDone = false;
   /**
    * A frame that is never shown; it serves only as the parent whose GraphicsConfiguration is used
    * when painting UI default icons. It is created when the class loads, so loading the class in a
    * headless JVM throws HeadlessException.
    */
   private static final JFrame frameDummy = new JFrame();
   /**
    * Read once at class load; the default "true" keeps large icons enabled unless the property is
    * set to a value StringTool treats as false.
    */
   private static final boolean largeIconsDisabled = StringTool.isFalse(System.getProperty("largeicons.enabled", "true"));

   private static RenderingHints renderingHints = null;

   static {
      // Antialiasing, quality rendering and bilinear interpolation, shared by every image these
      // methods draw at a new size.
      renderingHints = new RenderingHints(
         RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON);
      renderingHints.put(
         RenderingHints.KEY_RENDERING,
         RenderingHints.VALUE_RENDER_QUALITY);
      renderingHints.put(
         RenderingHints.KEY_COLOR_RENDERING,
         RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      renderingHints.put(
         RenderingHints.KEY_INTERPOLATION,
         RenderingHints.VALUE_INTERPOLATION_BILINEAR);
   }

   /**
    * Square target: both width and height are size, and the whole image is stretched to fit, so a
    * size larger than the image enlarges it.
    */
   public static BufferedImage getDownScaledInstace(Image image, int size) {
      return getDownScaledInstace(image, size, size);
   }

   public static BufferedImage getDownScaledInstace(Image image, int w, int h) {
      BufferedImage bufferedImage = new BufferedImage(w,
         h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = bufferedImage.createGraphics();
      g2d.setRenderingHints(renderingHints);
      // With a null observer, an image that is not yet fully loaded may be drawn only partly or
      // not at all.
      g2d.drawImage(image, 0, 0, w, h, null);
      g2d.dispose();
      g2d = null;

      return bufferedImage;
   }

   public static BufferedImage getScaledInstance2(Image image) {
      // Doubles each side, e.g. 16x12 becomes 32x24; if the image size is still unknown, getWidth
      // returns -1 and the BufferedImage constructor throws.
      int w = image.getWidth(null) * 2;
      int h = image.getHeight(null) * 2;
      BufferedImage bufferedImage = new BufferedImage(w,
         h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = bufferedImage.createGraphics();
      g2d.setRenderingHints(renderingHints);
      g2d.drawImage(image, 0, 0, w, h, null);
      g2d.dispose();
      g2d = null;

      return bufferedImage;
   }

   /**
    * Widens all UI text/icon gaps by the UI font size modifier, once.
    *
    * @return true if the gaps were adjusted
    */
   public static boolean adjustUITextIconGaps() {
      if (!adjustUITextIconGapsDone) {
         // The flag is set before the modifier is read, so a zero modifier also uses up the single
         // attempt.
         adjustUITextIconGapsDone = true;
         int resize = FontUtil.getUIFontSizeModifier();
         if (resize == 0) {
            return false;
         }
         adjustUITextIconGaps(resize);
         return true;
      }

      return false;
   }

   private static void adjustUITextIconGaps(int sizeModifier) {
      Dictionary uiDefaults = UIManager.getDefaults();
      Enumeration en = uiDefaults.keys();
      while (en.hasMoreElements()) {
         // Concatenation turns any key type into a String, and lowercasing makes the match
         // case-insensitive, so "Button.textIconGap" matches.
         String key = "" + en.nextElement();
         if (key.toLowerCase().endsWith(".texticongap")) {
            // A non-Integer value under a matching key throws ClassCastException; gap 4 with
            // modifier 2 becomes 6, and a negative modifier shrinks the gap.
            Integer oldGap = (Integer)uiDefaults.get(key);
            if (oldGap != null) {
               int newGap = oldGap.intValue() + sizeModifier;
               uiDefaults.put(key, newGap);
            }
         }
      }
   }

   /**
    * Widens the scroll bars according to the UI font size modifier, once.
    *
    * @return true if the width was changed
    */
   public static boolean adjustUIScrollbarSize() {
      if (!adjustUIScrollbarSizeDone) {
         adjustUIScrollbarSizeDone = true;

         int resize = FontUtil.getUIFontSizeModifier();
         if (resize == 0) {
            return false;
         }
         // The base width is 9 plus two pixels per modifier step; modifier 3 gives 15.
         UIManager.put("ScrollBar.width", Integer.valueOf(9 + (2 * resize)));
         return true;
      }

      return false;
   }

   /**
    * Doubles the size of the default UI icons on high resolution monitors, once.
    *
    * @return true if the icons were scaled
    */
   public static boolean adjustUIDefaultIcons() {
      if (!adjustUIDefaultIconsDone) {
         adjustUIDefaultIconsDone = true;

         // Only the 3 megapixel test is used here; the ignore3MPMonitor setting checked in
         // scaleButtonIcon is not consulted.
         boolean scaleIcons = ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher();
         if (!scaleIcons) {
            return false;
         }
         scaleUIDefaultIcons2x(frameDummy);
         return true;
      }

      return false;
   }

   private static void scaleUIDefaultIcons2x(Component parent) {
      Dictionary uiDefaults = UIManager.getDefaults();
      Enumeration en = uiDefaults.keys();
      while (en.hasMoreElements()) {
         String key = "" + en.nextElement();
         if (key.endsWith(".icon") || key.endsWith("Icon")) {
            Object icon = uiDefaults.get(key);
            // The original value is kept under key + ".unscaled" before any replacement, for every
            // matching key, including ones left unchanged.
            uiDefaults.put(key + ".unscaled", icon);
            if (icon instanceof IconUIResource) {
               // An icon whose class name ends in IFIcon is skipped and keeps its value; the pass
               // goes on with the remaining keys.
               if (icon.getClass().getName().endsWith("IFIcon")) {
                  continue;
               }
               try {
                  IconUIResource iconUIResource = (IconUIResource)icon;
                  Image image = iconToImage(iconUIResource, parent);
                  // An icon already marked as scaled is kept as it is, so a second pass does not
                  // double it again.
                  if (icon instanceof VisusImageIcon && ((VisusImageIcon)icon).isScaled()) {
                     continue;
                  }

                  VisusImageIcon vii = new VisusImageIcon(getScaledInstance2(image));
                  vii.setScaled(true);
                  uiDefaults.put(key, vii);
               } catch(Exception e) {
                  // A failure on one key is printed and the loop goes on with the remaining keys.
                  e.printStackTrace();
               }
            } else {
               if (icon != null) {
                  // Values that are not IconUIResource are left alone, except menu arrow icons,
                  // which are replaced by the factory's version.
                  if (icon.getClass().getName().endsWith("$MenuArrowIcon")) {
                     uiDefaults.put(key, VisusMetalIconFactory.getMenuArrowIcon());
                  }

               }
            }
         }
      }
   }

   public static BufferedImage iconToImage(Icon icon, Component targetComponent) {
      int w = icon.getIconWidth();
      int h = icon.getIconHeight();
      // Needs a component with a GraphicsConfiguration. getGraphicsConfiguration can return null
      // for a component outside a displayable hierarchy, and createCompatibleImage would then
      // throw.
      GraphicsConfiguration gc = targetComponent.getGraphicsConfiguration();
      BufferedImage image = gc.createCompatibleImage(w, h,
         Transparency.TRANSLUCENT);
      Graphics g = image.createGraphics();
      icon.paintIcon(targetComponent, g, 0, 0);
      g.dispose();
      g = null;
      return image;
   }

   public static BufferedImage iconToImage2(Icon icon, Component targetComponent) {
      int w = icon.getIconWidth();
      int h = icon.getIconHeight();

      // Uses a fixed ABGR format instead of the component's configuration, so a button that is not
      // yet shown can still be painted.
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics g = image.createGraphics();
      icon.paintIcon(targetComponent, g, 0, 0);
      g.dispose();
      g = null;
      return image;
   }

   /**
    * Replaces the button's icon by a doubled version on high density monitors,
    * unless large icons are disabled or the icon is already scaled.
    *
    * @param button the button whose icon is scaled
    */
   public static void scaleButtonIcon(AbstractButton button) {

      boolean is5MegaPixelOrHigher = ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher();
      boolean is3MegaPixelOrHigher = ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher();
      // The threshold is 5 megapixels when 3 megapixel monitors are ignored, and 3 megapixels
      // otherwise.
      boolean isHighDensityMonitor = ScreenProperties.ignore3MPMonitor() ?
         is5MegaPixelOrHigher : is3MegaPixelOrHigher;
      if (largeIconsDisabled || !isHighDensityMonitor) {
         return;
      }

      Icon icon = button.getIcon();
      if (icon != null) {
         // A button without an icon is left unchanged, and an already scaled icon is kept so
         // repeated calls do not keep doubling it.
         if (icon instanceof VisusImageIcon && ((VisusImageIcon)icon).isScaled()) {
            return;
         }

         VisusImageIcon vii = new VisusImageIcon(getScaledInstance2(iconToImage2(icon, button)));
         vii.setScaled(true);
         button.setIcon(vii);
      }
   }
}
