package com.fenvonor.jiveX.tools.swing.cezannelf;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Image;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Config class for Cezanne LaF <br>
 * 
 */
@SuppressWarnings("serial")
public class CezanneLookAndFeelManager {
  public static final String LIGHT_VISUS_LOOK_AND_FEEL = "de.pixopia.visuslaf.VisusLookAndFeel";
  public static final String DARK_VISUS_LOOK_AND_FEEL = "de.pixopia.visuslaf.Visus2LookAndFeel";

  
  protected static Logger LOGGER = LoggerFactory.getInstance("jx.lookandfeel.logger");

  /* Key for image resource bundle */
  private static final String JIVEX_LOGO_ICON = "JIVEX_LOGO.ICON";

  /**
   * Shared by all windows and filled once, on the first call that finds the 256 pixel icon.
   * getImages hands out this same list.
   */
  private static final ArrayList<Image> images = new ArrayList<Image>();

  protected CezanneLookAndFeelManager() {

  }

  /**
   * Initializes the Look&Feel and sets the icon images of the given frame.
   * 
   * @param mainFrame the frame whose icon images are set
   */
  public static void initLookAndFeel(JFrame mainFrame) {
    // The look and feel is installed first, so the icons are set on a frame that already uses it.
    initLookAndFeel();
    
    // set window icons content
    setIconImages(mainFrame);
  }

  /**
   * Initializes the Look&Feel
   */
  public static void initLookAndFeel() {
    // Both system properties are set before the look and feel is installed, so they are already in
    // place when it is switched.
    setFallbackVisusFrameLogoPath();
    disableNativeMouseListener();
      
    try {
      // Runs the switch on the event dispatch thread and blocks until it is done. A failure or
      // interruption is only logged, and the FileChooser texts are still applied afterwards.
      SwingTool.invokeAndWaitInEventDispatchThread(new Runnable() {
        @Override
        public void run() {
          switchToLightVisusLookAndFeel();
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      LOGGER.error(e, e);
    }

    // initializes world's smallest FileChooser language pack
    initFileChooser();
  }
  
    /**
   * Set fallback path to frame logo in system properties.
   */
  public static void setFallbackVisusFrameLogoPath() {
    // A value that is already set, for example on the command line, is kept. The fallback path is
    // used only when the property is absent.
    if (!System.getProperties().containsKey("VisusLaf.LogoPath")) {
      try {
        System.setProperty("VisusLaf.LogoPath", "custom/Frame-MainWindow-AppLogo.png");
      } catch (SecurityException e) {
        LOGGER.error("RVLookAndFeelManager was not allowed to set system property VisusLaF.LogoPath=... for mainframe Jivex/Partner logo. Logo may be missing. " + e.getMessage());
      }
    }
  }

  /**
   * Any exception from the switch is logged and swallowed, so startup continues with whatever look
   * and feel is active.
   */
  private static void switchToLightVisusLookAndFeel() {
    try {
      VisusLafControl.get().switchLookAndFeel(LIGHT_VISUS_LOOK_AND_FEEL);
    } catch (Exception e) {
      LOGGER.error(e, e);
    }
  }

  /**
   * Asynchronous: this returns before the components are refreshed.
   */
  public static void updateUI() {
    SwingTool.invokeInEventDispatchThread(new Runnable() {
      @Override
      public void run() {
        VisusLafControl.get().updateAllUIs();
      }
    });
  }

  /**
   * name, tooltip and mnemonics are not initialized correctly, if language files are not loaded correctly.<br>
   * Reads in additional Resources "FileChooser" from language-file and overwrites values given by Look&Feel.
   */
  @SuppressWarnings("unchecked")
  protected static void initFileChooser() {
    try {
      Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.FILECHOOSER, LocaleSelector.getLocaleSelector().getSelectedLocale());
      // Example: "FileChooser.openButton.MNEMONIC"="o" becomes
      // "FileChooser.openButtonMnemonic"="79", and "FileChooser.openButton.NAME" becomes
      // "FileChooser.openButtonText".
      Enumeration<String> keys = resources.getResourceKeys();
      String keyObj;
      String valObj;
      while (keys.hasMoreElements()) {
        keyObj = keys.nextElement();
        valObj = resources.getString(keyObj);
        // The value is read before the prefix check, but only keys starting with "FileChooser."
        // reach UIManager.
        if (keyObj == null || !keyObj.startsWith("FileChooser.")) {
          continue;
        }
        // convert MNEMONIC and NAME to Mnemonic and Text.
        keyObj = keyObj.replaceFirst("\\.MNEMONIC$", "Mnemonic");
        keyObj = keyObj.replaceFirst("\\.NAME", "Text");
        keyObj = keyObj.replaceFirst("\\.TOOLTIP", "ToolTipText");
        // Only a single-character mnemonic is turned into a key code. Longer values are stored
        // unchanged.
        if (keyObj.endsWith("Mnemonic") && valObj.length() == 1) {
          int mnemonic = (int) valObj.charAt(0);
          // Lower-case ASCII letters are raised to upper case because the letter key codes equal
          // the upper-case characters ('o' 111 -> 'O' 79).
          if (mnemonic >= 'a' && mnemonic <= 'z') {
            mnemonic = mnemonic - 'a' + 'A';
          }
          valObj = Integer.toString(mnemonic);
        }
        UIManager.put(keyObj, valObj);
      }

    } catch (MissingResourceException e) {
      /*
       * return without settings, default language
       */
      LOGGER.error(e, e);
    }
  }
  
  /**
   * Adds images with varying sizes to the frame
   * 
   * @param window the window for which the icon should be set
   */
  public static void setIconImages(Window window) {
    try {
      // Loading happens only while the list is empty. If the 256 pixel URL is missing, the method
      // returns without setting an icon, and the next call tries again.
      if (images.isEmpty()) {
        Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
        // Lets the custom resource bundle replace the logo entry before any URL is resolved.
        resources.overwriteResources(CustomFileAccess.getResourceBundle(), JIVEX_LOGO_ICON);
        URL iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 256, 256);
        if (iconURL == null) {
          return;
        }
        // The 256 pixel image is added first, ahead of the smaller sizes.
        ImageIcon icon = new ImageIcon(iconURL);
        /*
         * default image scaled for towbar
         */
        images.add(icon.getImage());
        // add JIVEX-logo with different sizes
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 192, 192);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 128, 128);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 96, 96);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 64, 64);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 48, 48);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 32, 32);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
        iconURL = resources.getIconURL(JIVEX_LOGO_ICON, 24, 24);
        icon = new ImageIcon(iconURL);
        images.add(icon.getImage());
      }
      // set icon itself
      window.setIconImages(images);
    } catch (MissingResourceException e) {
      LOGGER.error(e, e);
      return;
    }
  }
  
    /**
   * @return the images
   */
  public static List<Image> getImages() {
    return images;
  }
  
    /**
   * The native mouse listener in the Cezanne{T|L}Frame can be disabled via the system property
   * "jx.disableNativeMouselistener"
   */
  protected static void disableNativeMouseListener() {
    // True only when the property equals "true", ignoring case. Any other value leaves the native
    // listener setting untouched.
    if (Boolean.getBoolean("jx.disableNativeMouselistener")) {
      System.setProperty("Cezanne.NativeWindowMouseListenerEnabled", "false");
    }
  }
}
