package com.fenvonor.tools.awt.screen;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.edid.EDID;
import com.fenvonor.tools.awt.screen.edid.EDIDEnumerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Screen and monitor related helpers, partly backed by a native library on Windows.
 */
public class ScreenProperties
{
  private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.screen.properties");

  private static final boolean IS_HEADLESS = Boolean.getBoolean("java.awt.headless");

  public static final String PROP_SPANNED_ALLOWED = "spanned.allowed";

  public static final String PROP_MONITORS_WITHOUT_GFXBOARD_ALLOWED = "nogfxboard.allowed";

  /**
   * Property to define the id of the monitor that should be used by the application.
   */
  public static final String PROP_USER_DEFINED_MONITOR = "userdef.screen";

  public static final String PROP_XPTOFRONTCLICK_ENABLED = "com.fenvonor.xptofront.enabled";

  public static final String PROP_FORCE_MULTIMONITOR = "com.fenvonor.multimonitor.force";
  /** System property: when true, 3 megapixel monitors count as normal ones; only 5 megapixels or more get large fonts and icons. */
  public static final String PROP_IGNORE_3MP_MONITOR = "ignore3MPMonitor";

  public static final int MAX_SCREEN_WIDTH_HEURISTIC = 1600;

  public static final int MAX_SCREEN_HEIGHT_HEURISTIC = 1200;

  public static final int MID_SCREEN_WIDTH_HEURISTIC = 1152;

  public static final int MID_SCREEN_HEIGHT_HEURISTIC = 864;

  private static final String LOCK_TIMEOUT_REG_PATH = "Control Panel\\Desktop";

  public static final int DEFAULT_WINDOWS_TASKBAR_HEIGHT = 27;

  private final static double DUAL_MON_SPAN_FACTOR = 0.75;

  private final static double DUAL_MON_SPAN_TRESHOLD = 0.5;

  private static boolean lockTimeout0 = false;

  /**
   * theInstance exists only so the private native instance methods can be called from the static
   * wrappers. It holds no state.
   */
  private static ScreenProperties theInstance = new ScreenProperties();

  /**
   * This initializer runs before the static block at line 90, because static initializers run in
   * source order. If the block moved above this declaration, the "= false" would overwrite the
   * result of loadLibrary.
   */
  private static boolean libraryLoaded = false;

  private static List loggedBeforeList = new Vector();

  private static Boolean isGrayScaleMonitor;

  /**
   * The native library is loaded only when not headless. Every native wrapper below checks
   * libraryLoaded, so a failed or skipped load makes them return their neutral value (false or
   * null) instead of calling into native code.
   */
  static
  {
    if (!IS_HEADLESS)
    {
      libraryLoaded = LibLoader.loadLibrary("VisusClient");
    }
    if (!IS_HEADLESS)
    {
      RegistryKey regKey = null;
      try
      {
        // A ForegroundLockTimeout of 0 makes lockTimeout0 true, and toFront then never asks the
        // native side to override the foreground restrictions. If the key or value is missing or
        // not a DWORD, lockTimeout0 stays false.
        regKey = Registry.HKEY_CURRENT_USER.openSubKey(LOCK_TIMEOUT_REG_PATH);
        if (regKey != null)
        {
          RegistryValue regVal = regKey.getValue("ForegroundLockTimeout");
          if (regVal instanceof RegDWordValue)
          {
            lockTimeout0 = (((RegDWordValue) regVal).getData() == 0);
          }
        }
      }
      catch (Exception e)
      {
        LOGGER.debug(e);
      }
      finally
      {
        if (regKey != null)
        {
          // The key is closed in finally, so it is released even when reading the value throws.
          regKey.closeKeyFinalize();
        }
      }
    }
  }

  @Deprecated
  private native void setWindowAlwaysOnTop(String windowTitle, boolean alwaysOnTop);

  private native Rectangle getWindowsTaskbarProperties();

  private native boolean bringToFront(String windowTitle, boolean overrideXPRestrictions);

  private native boolean existsWindow(String windowTitle);

  private native void killWindow(String windowTitle);

  private native void setWindowsTaskbarZOrder(boolean lastInZOrder);

  private native boolean isWindowsTaskbarAlwaysOnTop();

  private native boolean isWindowsPrimaryMonitor(int x, int y, int width, int height);

  private native String getWindowsMonitorGFXBoard(int x, int y, int width, int height);

  private native String getWindowsMonitorDriverID(int x, int y, int width, int height);

  private native String getAllWindowsMonitorDriverIDs();

  /**
   * Access a System.getProperty() in a safe manner. If an ExceptionInInitializerError is thrown it is logged once and null is returned.
   * 
   * @param propName String
   * @param defaultVal String
   * @return String
   */
  public static String getSystemProperty(String propName, String defaultVal)
  {
    String result = null;
    try
    {
      // On ExceptionInInitializerError the result is null, not defaultVal. Callers must handle
      // null.
      result = System.getProperty(propName, defaultVal);
    }
    catch (ExceptionInInitializerError e)
    {
      logOnce("getSystemProperty", "getSystemProperty", e);
    }
    return result;
  }

  /**
   * Checks whether the given resolution fits into the current screen resolution.
   * 
   * @see #supportsResolution(int, int)
   * @param resolution Dimension
   * @return boolean
   */
  public static boolean supportsResolution(Dimension resolution)
  {
    return supportsResolution(resolution.width, resolution.height);
  }

  /**
   * Returns if any of the monitors connected to the system is a grayscale monitor
   * 
   * @return boolean
   */
  public static boolean isGrayscaleMonitor()
  {
    if (isMonitorGrayscaleSupressed())
    {
      return false;
    }
    // The result is computed once and cached. The suppression flag above is still read on every
    // call, and reset() clears the cache so it is recomputed.
    if (isGrayScaleMonitor != null)
    {
      return isGrayScaleMonitor.booleanValue();
    }
    // The cache is set to FALSE before probing, so a failure partway through leaves a false result
    // behind rather than null.
    isGrayScaleMonitor = Boolean.FALSE;
    if (!isHeadless())
    {
      isGrayScaleMonitor = "GRAY".equalsIgnoreCase(getColorSpaceType()) ? Boolean.TRUE : Boolean.FALSE;
    }
    if (OSVersion.isWindows())
    {
      Monitor[] monitors = getMonitors();
      for (int mi = 0; mi < monitors.length; mi++)
      {
        Monitor monitor = monitors[mi];
        Iterator itEDID = monitor.getEDIDs().iterator();
        while (itEDID.hasNext())
        {
          Object edidObject = itEDID.next();
          if (edidObject != null)
          {
            EDID edid = (EDID) edidObject;
            // The Boolean is unboxed, ORed and boxed again. Once any monitor reports grayscale the
            // result stays true for all later EDIDs.
            isGrayScaleMonitor = isGrayScaleMonitor
                                 | (isGrayscaleMonitorFromEDID(edid)
                                       ? Boolean.TRUE
                                       : Boolean.FALSE);
          }
        }
      }
    }
    return isGrayScaleMonitor.booleanValue();
  }

  /**
   * Test if the monitor is a grayscale monitor
   * 
   * @param x X coordinate of monitor position
   * @param y Y coordinate of monitor position
   * @return boolean check if the monitor is a grayscale monitor
   */
  public static boolean isGrayscaleMonitorFromBounds(int x, int y)
  {
    if (isMonitorGrayscaleSupressed())
    {
      return false;
    }
    boolean isGrayScale = false;
    if (!isHeadless())
    {
      // The global toolkit color space is ORed in, so a grayscale default model marks every
      // position grayscale. Without Windows only this check applies.
      isGrayScale = getColorSpaceType().equalsIgnoreCase("GRAY");
    }
    if (OSVersion.isWindows())
    {
      Monitor monitor = getMonitorAtScreenPosition(x, y);
      if (monitor != null)
      {
        Iterator itEDID = monitor.getEDIDs().iterator();
        while (itEDID.hasNext())
        {
          Object edidObject = itEDID.next();
          if (edidObject != null)
          {
            EDID edid = (EDID) edidObject;
            isGrayScale |= isGrayscaleMonitorFromEDID(edid);
          }
        }
      }
    }
    return isGrayScale;
  }

  /**
   * Test if the specified monitor is a grayscale monitor
   * 
   * @param monitor Monitor specified monitor
   * @return boolean check if the monitor is a grayscale monitor
   */
  public static boolean isGrayscaleMonitor(Monitor monitor)
  {
    if (isMonitorGrayscaleSupressed())
    {
      return false;
    }
    boolean isGrayScale = false;
    if (!isHeadless())
    {
      // As in isGrayscaleMonitorFromBounds, the default color space is applied to every monitor,
      // and the EDIDs of a null monitor are not consulted.
      isGrayScale = getColorSpaceType().equalsIgnoreCase("GRAY");
    }
    if (OSVersion.isWindows())
    {
      if (monitor != null)
      {
        Iterator itEDID = monitor.getEDIDs().iterator();
        while (itEDID.hasNext())
        {
          Object edidObject = itEDID.next();
          if (edidObject != null)
          {
            EDID edid =
                (EDID) edidObject;
            isGrayScale |= isGrayscaleMonitorFromEDID(edid);
          }
        }
      }
    }
    return isGrayScale;
  }

  /**
   * Check if a monitor is a grayscale monitor
   * 
   * @param edid EDID information
   * @return boolean
   */
  private static boolean isGrayscaleMonitorFromEDID(EDID edid)
  {
    int ver = edid.getEdidVersionNumber();
    int rev = edid.getEdidRevisionNumber();
    // In EDID 1.3 the display type of the basic features is the only source used.
    if (ver == 1 && rev == 3)
    {
      return "Monochrome".equals(edid.getSupportedFeatures().getDisplayType());
    }
    if (ver == 1 && rev == 4)
    {
      // In EDID 1.4 the display-type bits of a digital input describe supported color encodings
      // instead. For that case grayscale is taken from the chromaticity data, where nearly equal
      // RGB points mean no distinct primaries.
      if (edid.getVideoInputDefinition().isDigital())
      {
        return edid.getChromaInfo().isRGBNearlyEqual();
      }
      return "Monochrome".equals(edid.getSupportedFeatures().getDisplayType());
    }
    // Any other EDID version or revision is never reported as grayscale.
    return false;
  }

  private static boolean isMonitorGrayscaleSupressed()
  {
    return Boolean.getBoolean("rv.monitor.grayscale.supressed");
  }

  /**
   * Brings Window w to front using its title.
   * 
   * @param w Frame or Dialog to be brought to front
   * @return always false, the native call runs asynchronously
   */
  public static boolean toFront(Window w)
  {
    String windowTitle = null;
    if (w instanceof Frame)
    {
      windowTitle = ((Frame) w).getTitle();
    }
    else if (w instanceof Dialog)
    {
      windowTitle = ((Dialog) w).getTitle();
    }
    return toFront(w, windowTitle, true);
  }

  /**
   * Brings Window w to front using its title.
   * 
   * @param w Frame or Dialog to be brought to front
   * @param isWindowToFrontAllowed whether w.toFront() may be called as well
   * @return always false, the native call runs asynchronously
   */
  public static boolean toFront(Window w, boolean isWindowToFrontAllowed)
  {
    String windowTitle = null;
    if (w instanceof Frame)
    {
      windowTitle = ((Frame) w).getTitle();
    }
    else if (w instanceof Dialog)
    {
      windowTitle = ((Dialog) w).getTitle();
    }
    return toFront(w, windowTitle, isWindowToFrontAllowed);
  }

  /**
   * Tries to bring Frame or Dialog with windowTitle to front.
   * 
   * @param windowTitle Title of Frame to be brought to front
   * @return always false, the native call runs asynchronously
   */
  public static boolean toFront(String windowTitle)
  {
    return ScreenProperties.toFront(null, windowTitle, true);
  }

  /**
   * Brings the window with the given title to front via the native library (on Windows) and, if allowed, calls window.toFront().
   * 
   * @param window Frame or Dialog to be brought to front
   * @param windowTitle Title of Frame or Dialog to be brought to front
   * @param isWindowToFrontAllowed whether window.toFront() may be called as well
   * @return always false, the native call runs asynchronously
   */
  public static boolean toFront(final Window window, final String windowTitle, boolean isWindowToFrontAllowed)
  {
    // A Window that is neither Frame nor Dialog arrives here with a null title. The native call is
    // then skipped, and only window.toFront() is used when that is allowed.
    if (windowTitle == null)
    {
      if (isWindowToFrontAllowed && null != window)
      {
        window.toFront();
      }
      return false;
    }
    boolean result = false;
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        boolean overrideXPRestrictions = true;
        String xpClickProp = getSystemProperty(PROP_XPTOFRONTCLICK_ENABLED, "true");
        // The override is requested only when all of these hold: the architecture is x86, the
        // property is not false, the system is XP or later, and ForegroundLockTimeout is not 0.
        if (!OSVersion.isArchX86() || StringTool.isFalse(xpClickProp) || !OSVersion.isWindowsXPOrLater() || lockTimeout0)
        {
          overrideXPRestrictions = false;
        }
        if (LOGGER.debugIsEnabled())
        {
          LOGGER.debug("JNI call toFront with title " + windowTitle + " and override set to " + (overrideXPRestrictions ? "true" : "false"));
        }
        final boolean overrideXPRestrictionsFinal = overrideXPRestrictions;
        // The native call is queued on the event dispatch thread and runs later. It therefore
        // happens after the window.toFront() below, and its success never reaches the caller.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            boolean toFrontSuccess = theInstance.bringToFront(windowTitle, overrideXPRestrictionsFinal);
            if (!toFrontSuccess && LOGGER.debugIsEnabled())
            {
              LOGGER.debug("JNI call toFront failed!!!");
            }
          }
        });
        if (LOGGER.debugIsEnabled())
        {
          LOGGER.debug("JNI call returned");
        }
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("toFront", "toFront failed", e);
        result = false;
      }
    }
    if (isWindowToFrontAllowed)
    {
      if (null != window)
      {
        window.toFront();
      }
    }
    // result is never set to true, so every toFront overload returns false.
    return (result);
  }

  /**
   * Tries check weither a frame with frame as title really exists.
   * 
   * @param w Frame or Dialog to look for
   * @return true if a window with its title exists
   */
  public static boolean windowExists(Window w)
  {
    String windowTitle = null;
    if (w instanceof Frame)
    {
      windowTitle = ((Frame) w).getTitle();
    }
    else if (w instanceof Dialog)
    {
      windowTitle = ((Dialog) w).getTitle();
    }
    return ScreenProperties.windowExists(windowTitle);
  }

  /**
   * Tries check weither a frame with windowTitle really exists.
   * 
   * @param windowTitle Title of Frame to test for existance
   * @return true if a window with this title exists
   */
  public static boolean windowExists(final String windowTitle)
  {
    if (windowTitle == null)
    {
      return false;
    }
    boolean existsWindow = false;
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        existsWindow = theInstance.existsWindow(windowTitle);
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("windowExists", "windowExists failed", e);
        existsWindow = false;
      }
    }

    return (existsWindow);
  }

  /**
   * Kills Window w using its title.
   * 
   * @param w Frame or Dialog to be killed
   */
  public static void winos_KillWindow(Window w)
  {
    String windowTitle = null;
    if (w instanceof Frame)
    {
      windowTitle = ((Frame) w).getTitle();
    }
    else if (w instanceof Dialog)
    {
      windowTitle = ((Dialog) w).getTitle();
    }
    ScreenProperties.winos_KillWindow(windowTitle);
  }

  /**
   * Tries first to kill Frame with windowTitle, unconditionaly.
   * 
   * @param windowTitle Titel des Frames, welches geschlossen werden soll
   */
  public static void winos_KillWindow(final String windowTitle)
  {
    if (windowTitle == null)
    {
      return;
    }
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        theInstance.killWindow(windowTitle);
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("winos_KillWindow", "winos_KillWindow failed", e);
      }
    }
  }

  /**
   * Better use ScreenProperties.toFront instead.
   * <p>
   * Sets a window to be on top of all others on the desktop using the native library.
   * 
   * @param windowTitle Title of the window to be brought to front
   * @deprecated
   */
  @Deprecated
  public static void winos_makeWindowAlwaysOnTop(String windowTitle)
  {
    if (windowTitle == null)
    {
      return;
    }
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        theInstance.setWindowAlwaysOnTop(windowTitle, true);
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("winos_makeWindowAlwaysOnTop", "winos_makeWindowAlwaysOnTop failed", e);
      }
    }
  }

  /**
   * Checks if the given monitor is the primary one.
   * 
   * @param m the monitor to check.
   * @return true if the given monitor is the primary one.
   */
  public static boolean winos_isPrimaryMonitor(Monitor m)
  {
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        return (theInstance.isWindowsPrimaryMonitor(m.getX(), m.getY(), m.getWidth(), m.getHeight()));
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("winos_isPrimaryMonitor", "winos_isPrimaryMonitor failed", e);
        return (false);
      }
    }
    else
    {
      return (false);
    }
  }

  public static String winos_getGraphicsBoardForMonitor(Monitor m)
  {
    return (winos_getGraphicsBoardForMonitor(m.getScreenRect()));
  }

  /**
   * Gets the graphics board of the monitor with the given screen rectangle from the native library.
   * 
   * @param rect screen rectangle of the monitor
   * @return the graphics board or null if not available
   */
  public static String winos_getGraphicsBoardForMonitor(Rectangle rect)
  {
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        return (theInstance.getWindowsMonitorGFXBoard(rect.x, rect.y, rect.width, rect.height));
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("winos_getGraphicsBoardForMonitor", "winos_getGraphicsBoardForMonitor failed", e);
        return (null);
      }
    }
    else
    {
      return (null);
    }
  }

  public static String winos_getDriverIDForMonitor(Monitor m)
  {
    return winos_getDriverIDForMonitor(m.getScreenRect());
  }

  public static String winos_getDriverIDForMonitor(Rectangle rect)
  {
    if (OSVersion.isWindows() && libraryLoaded)
    {
      try
      {
        return theInstance.getWindowsMonitorDriverID(rect.x, rect.y, rect.width, rect.height);
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("winos_getDriverIDForMonitor", "winos_getDriverIDForMonitor failed", e);
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  public static String winos_getAllMonitorDriverIDs()
  {
    if (OSVersion.isWindows() && libraryLoaded)
    {
      try
      {
        return theInstance.getAllWindowsMonitorDriverIDs();
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("getAllWindowsMonitorDriverIDs", "getAllWindowsMonitorDriverIDs failed", e);
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns all monitors with driverID, parsed from "x,y,width,height,id" entries separated by ';'.
   * 
   * @return the parsed entries or null if none are available
   */
  static IDData[] getAllMonitorDriverIDs()
  {
    String ret = winos_getAllMonitorDriverIDs();
    if (ret != null && ret.trim().length() > 0)
    {
      // The native string is expected as "x,y,width,height,id" entries joined by ';', e.g.
      // "0,0,1280,1024,id;1280,0,1280,1024,id".
      String[] elements = ret.split(";");
      if (elements.length > 0)
      {
        IDData[] data = new IDData[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
          try
          {
            String[] parts = elements[i].split(",");
            IDData element = new IDData();
            element.x = Integer.parseInt(parts[0]);
            element.y = Integer.parseInt(parts[1]);
            element.width = Integer.parseInt(parts[2]);
            element.height = Integer.parseInt(parts[3]);
            element.id = parts[4];
            data[i] = element;
          }
          catch (Throwable e)
          {
            // A malformed entry is logged and its slot stays null. The array keeps one slot per
            // ';' element, and getDriverIDsForRect skips the nulls.
            LOGGER.error("Failed to read monitor information! Index = " + i + " Value = " + ret, e);
          }
        }
        return data;
      }
    }
    return null;
  }

  static final List getDriverIDsForRect(Rectangle rect, IDData[] driverIDs)
  {
    if (rect != null && driverIDs != null)
    {
      ArrayList list = new ArrayList(2);
      for (int i = 0; i < driverIDs.length; i++)
      {
        // A match requires all four coordinates to equal the rectangle exactly. Several entries
        // may share one rectangle, and all of them are returned.
        if (driverIDs[i] != null
            && rect.x == driverIDs[i].x
            && rect.y == driverIDs[i].y
            && rect.width == driverIDs[i].width
            && rect.height == driverIDs[i].height)
        {
          list.add(driverIDs[i]);
        }
      }
      return list;
    }
    return Collections.emptyList();
  }

  static final List<EDID> getEDIDs(List monitorDriverIDs)
  {
    // monitorDriverIDs must not be null and must contain only IDData. Entries without an id, or
    // without an EDID found, are left out.
    if (!monitorDriverIDs.isEmpty())
    {
      ArrayList<EDID> list = new ArrayList<EDID>(2);
      for (Iterator iterator = monitorDriverIDs.iterator(); iterator.hasNext();)
      {
        IDData data = (IDData) iterator.next();
        if (data.id != null)
        {
          EDID edid = EDIDEnumerator.getEDIDEnumerator().getEDIDFromDriverID(data.id);
          if (edid != null)
          {
            list.add(edid);
          }
          else
          {
            LOGGER.debug("No EDID information found for monitor " + data.id + "!");
          }
        }
      }
      return list;
    }
    return Collections.emptyList();
  }

  /**
   * Uses Window.setAlwaysOnTop and falls back to the native library if that throws.
   * 
   * @param w Frame or Dialog to change
   * @param alwaysOnTop whether the window should stay on top
   * @deprecated
   */
  @Deprecated
  public static void setAlwaysOnTop(Window w, boolean alwaysOnTop)
  {
    try
    {
      // The native fallback runs only when setAlwaysOnTop throws an Exception, and then only for
      // Frame or Dialog titles.
      w.setAlwaysOnTop(alwaysOnTop);
    }
    catch (Exception se)
    {
      ScreenProperties.winos_setWindowAlwaysOnTop(w, alwaysOnTop);
    }
  }

  /**
   * Better use ScreenProperties.toFront instead.
   * <p>
   * Sets a window to be on top of all others on the desktop using the native library.
   * 
   * @param w Frame or Dialog to change
   */
  @Deprecated
  private static void winos_setWindowAlwaysOnTop(Window w, boolean alwaysOnTop)
  {
    String windowTitle = null;
    if (w instanceof Frame)
    {
      windowTitle = ((Frame) w).getTitle();
    }
    else if (w instanceof Dialog)
    {
      windowTitle = ((Dialog) w).getTitle();
    }
    ScreenProperties.winos_setWindowAlwaysOnTop(windowTitle, alwaysOnTop);
  }

  /**
   * Better use ScreenProperties.toFront instead.
   * <p>
   * Sets a window to be on top of all others on the desktop using the native library.
   * 
   * @param windowTitle Title of the window to change
   * @deprecated
   */
  @Deprecated
  public static void winos_setWindowAlwaysOnTop(final String windowTitle, boolean alwaysOnTop)
  {
    if (windowTitle == null)
    {
      return;
    }
    if (OSVersion.isWindows() && libraryLoaded)
    {

      try
      {
        theInstance.setWindowAlwaysOnTop(windowTitle, alwaysOnTop);
      }
      catch (UnsatisfiedLinkError e)
      {
        logOnce("winos_makeWindowAlwaysOnTop", "winos_makeWindowAlwaysOnTop failed", e);
      }
    }
  }

  /**
   * Returns whether the given size fits into the current screen resolution.
   * 
   * @param width width in pixels of the image to be shown.
   * @param height height in pixels of the image to be shown.
   * @return boolean true if the current resolution supports the display
   */
  public static boolean supportsResolution(int width, int height)
  {
    if (width > getCurrentScreenWidth() || height > getCurrentScreenHeight())
    {
      return false;
    }
    else
    {
      return (true);
    }
  }

  /**
   * @return int with the number of rows of the multimonitor setup.
   */
  public static int getMonitorRows()
  {
    return (MonitorDetector.getInstance().getNumRows());
  }

  /**
   * @return int with the number of columns of the multimonitor setup.
   */
  public static int getMonitorColumns()
  {
    return (MonitorDetector.getInstance().getNumColumns());
  }

  /**
   * Gets a monitor from the monitor matrix.
   * 
   * @param i Monitor index
   * @return The monitor
   */
  public static Monitor getMonitor(int i)
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // Indices outside 0..size-1 give null, not an exception.
    if (i >= 0 && i <= (monitorDetector.getMonitors().size() - 1))
    {
      return monitorDetector.getMonitors().get(i);
    }
    else
    {
      return null;
    }
  }

  /**
   * Gets a monitor from a specified position.
   * 
   * @param p Monitor position
   * @return The monitor
   */
  public static Monitor getMonitorAtPositon(Point p)
  {
    return (getMonitorAtPosition(p.x, p.y));
  }

  /**
   * Get a monitor from a specified position
   * 
   * @param x X coordinate of monitor position
   * @param y Y coordinate of monitor position
   * @return The monitor
   */
  public static Monitor getMonitorAtPosition(int x, int y)
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    for (int i = 0; i < monitorDetector.getMonitors().size(); i++)
    {
      Monitor m = monitorDetector.getMonitors().get(i);
      // This matches the position in the monitor matrix (column/row), not screen pixels. Use
      // getMonitorAtScreenPosition for pixel coordinates.
      if (m.matrixPosition.x == x && m.matrixPosition.y == y)
      {
        return (m);
      }
    }
    return (null);
  }

  /**
   * Gets the monitor on which lies the given point on screen.
   * 
   * @param p Monitor position
   * @return The monitor containing the given point.
   */
  public Monitor getMonitorAtScreenPoint(Point p)
  {
    return (getMonitorAtScreenPosition(p.x, p.y));
  }

  /**
   * Gets the monitor on which lies the given point on screen.
   * 
   * @param p Monitor position
   * @return The monitor containing the given point.
   */
  public static Monitor getMonitorAtScreenPosition(Point p)
  {
    return (getMonitorAtScreenPosition(p.x, p.y));
  }

  /**
   * Gets the monitor on which lies the given point on screen.
   * 
   * @param x x coordinate of point.
   * @param y y coordinate of point.
   * @return The monitor containing the given point.
   */
  public static Monitor getMonitorAtScreenPosition(int x, int y)
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    for (int i = 0; i < monitorDetector.getMonitors().size(); i++)
    {
      Monitor m = monitorDetector.getMonitors().get(i);
      // The first monitor in detection order whose rectangle contains the point wins. A point
      // outside every monitor gives null.
      if (m.getScreenRect().contains(x, y))
      {
        return (m);
      }
    }
    return (null);
  }

  /**
   * Gets all MONITORS.
   * 
   * @return all MONITORS in an array format.
   */
  public static Monitor[] getMonitors()
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    return monitorDetector.getMonitors().toArray(new Monitor[0]);
  }

  /**
   * Gets all monitors configured for application use.
   * 
   * @return an array of monitors configured for the application.
   */
  public Monitor[] getAllMonitors()
  {
    return (getMonitors());
  }

  /**
   * Gets all monitors sorted by location.
   * 
   * @return a sorted list.
   */
  public static List<Monitor> getMonitorsSortedByLocation()
  {
    Monitor[] monitors = ScreenProperties.getMonitors();
    ArrayList<Monitor> sortedMonitors = new ArrayList<Monitor>();
    for (int i = 0; i < monitors.length; i++)
    {
      sortedMonitors.add(monitors[i]);
    }
    Collections.sort(sortedMonitors);
    return sortedMonitors;
  }

  /**
   * Gets all monitors sorted by location.
   * 
   * @return a sorted list.
   */
  public List<Monitor> getAllMonitorsSortedByLocation()
  {
    return (ScreenProperties.getMonitorsSortedByLocation());
  }

  /**
   * Determines the largest, i.e. uses heights +widths to find monitor with biggest screen area.
   * 
   * @return the biggest monitor
   */
  public static Monitor getBiggestMonitor()
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // get(0) throws if no monitor was detected. Size is compared as width plus height, not area:
    // 1920x1080 (3000) beats 1600x1200 (2800) even though the latter has more pixels. On ties the
    // earlier monitor is kept.
    Monitor result = monitorDetector.getMonitors().get(0);
    Monitor next;
    for (int i = 1; i < monitorDetector.getMonitors().size(); i++)
    {
      next = monitorDetector.getMonitors().get(i);
      if ((next.getWidth() + next.getHeight()) > (result.getWidth() + result.getHeight()))
      {
        result = next;
      }
    }
    return (result);
  }

  /**
   * Determines the smallest monitor, i.e. uses heights + widths to find monitor with smallest screen area.
   * 
   * @return the smallest monitor
   */
  public static Monitor getSmallestMonitor()
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // As in getBiggestMonitor, this uses width plus height, throws on an empty list and keeps the
    // earlier monitor on ties.
    Monitor result = monitorDetector.getMonitors().get(0);
    Monitor next;
    for (int i = 1; i < monitorDetector.getMonitors().size(); i++)
    {
      next = monitorDetector.getMonitors().get(i);
      if ((next.getWidth() + next.getHeight()) < (result.getWidth() + result.getHeight()))
      {
        result = next;
      }
    }
    return (result);
  }

  /**
   * Gets the monitor showing the component and uses it's scalingfactor.
   * 
   * @param component a swing component
   * @return get the scaling factor of the monitor the component is displayed on or 1 if no monitor can properly be detected for this.
   */
  public static float getScalingFactorForComponent(JComponent component)
  {
    if (component.isShowing())
    {
      Point location = component.getLocationOnScreen();
      Monitor monitorAtScreenPosition = getMonitorAtScreenPosition(location);

      if (monitorAtScreenPosition != null)
      {
        Monitor monitor = monitorAtScreenPosition;
        return (monitor.getScalingFactor());
      }
      else
      {
        // If the component's origin is on no monitor, the scaling factor of a monitor covering at
        // least 80% of it is used. If there is none, 1 is returned.
        if (!getAllMonitorsShowingApplication(component, 80).isEmpty())
        {
          Monitor monitor = getAllMonitorsShowingApplication(component, 80).firstElement();
          return (monitor.getScalingFactor());
        }
        else
        {
          return (1f);
        }
      }
    }
    return (1f);
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @param component
   * @return Vector of monitors that majority shown by the given application.
   */
  public Vector<Monitor> getAllMonitorsShowingComponent(Component component, int percentageOnMonitor)
  {
    return ScreenProperties.getAllMonitorsShowingApplication(component, percentageOnMonitor);
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @param component
   * @return Vector of monitors that majority shown by the given application.
   */
  public Vector<Monitor> getAllMonitorsShowingComponent(Component component, int percentageOnMonitor, boolean shouldSort)
  {
    return ScreenProperties.getAllMonitorsShowingApplication(component, percentageOnMonitor, shouldSort);
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @param component
   * @return Vector of monitors that majority shown by the given application.
   */
  public static Vector<Monitor> getAllMonitorsShowingApplication(Component component, int percentageOnMonitor)
  {
    return (getAllMonitorsShowingApplication(component, percentageOnMonitor, false));
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @param component
   * @return Vector of monitors that majority shown by the given application.
   */
  public static Vector<Monitor> getAllMonitorsShowingApplication(Component component, int percentageOnMonitor, boolean shouldSort)
  {
    Point locationOnScreen = getLocationOnScreen(component);
    if (locationOnScreen == null)
    {
      // A component that is not showing yields an empty vector, not null.
      return (new Vector());
    }
    Rectangle applicationRectangle = new Rectangle();
    applicationRectangle.x = locationOnScreen.x;
    applicationRectangle.y = locationOnScreen.y;
    applicationRectangle.height = component.getSize().height;
    applicationRectangle.width = component.getSize().width;
    return (getAllMonitorsShowingApplication(applicationRectangle, percentageOnMonitor, shouldSort));
  }

  /**
   * @param component
   * @return the location on screen or null if the component is not showing
   */
  private static Point getLocationOnScreen(Component component)
  {
    if (component.isShowing())
    {
      return (component.getLocationOnScreen());
    }
    else
    {
      LOGGER.debug("Component must be visible to get its location" + component.getClass().getName());
      return (null);
    }
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @return Vector of monitors that majority shown by the given application.
   */
  public Vector<Monitor> getAllMonitorsShowingComponent(Rectangle applicationRectangle, int percentageOnMonitor)
  {
    return ScreenProperties.getAllMonitorsShowingApplication(applicationRectangle, percentageOnMonitor, false);
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @return Vector of monitors that majority shown by the given application.
   */
  public Vector<Monitor> getMonitorsShowingApplication(Rectangle applicationRectangle, int percentageOnMonitor, boolean shouldSort)
  {
    return ScreenProperties.getAllMonitorsShowingApplication(applicationRectangle, percentageOnMonitor, shouldSort, getAllMonitors());
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @return Vector of monitors that majority shown by the given application.
   */
  public static Vector<Monitor> getAllMonitorsShowingApplication(Rectangle applicationRectangle, int percentageOnMonitor)
  {
    return getAllMonitorsShowingApplication(applicationRectangle, percentageOnMonitor, false);
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @return Vector of monitors that majority shown by the given application.
   */
  public static Vector<Monitor> getAllMonitorsShowingApplication(Rectangle applicationRectangle, int percentageOnMonitor, boolean shouldSort)
  {
    return ScreenProperties.getAllMonitorsShowingApplication(applicationRectangle, percentageOnMonitor, shouldSort, getMonitors());
  }

  /**
   * Vector of monitors used by the application.
   * 
   * @return Vector of monitors that majority shown by the given application.
   */
  public static Vector<Monitor> getAllMonitorsShowingApplication(Rectangle applicationRectangle,
                                                                 int percentageOnMonitor,
                                                                 boolean shouldSort,
                                                                 Monitor[] allMonitors)
  {
    Vector<Monitor> monitorsShowingApplication = new Vector<Monitor>();
    class IntersectionMonitor implements Comparable<IntersectionMonitor>
    {
      private Monitor monitor;
      private double percentage;

      /**
       * @param monitor
       * @param intersectionPercentage
       */
      public IntersectionMonitor(Monitor monitor, double intersectionPercentage)
      {
        this.monitor = monitor;
        this.percentage = intersectionPercentage;
      }

      /*
       * (non-Javadoc)
       * @see java.lang.Comparable#compareTo(java.lang.Object )
       */
      public int compareTo(IntersectionMonitor o)
      {
        // The difference is truncated to int.
        return (int) (this.percentage - o.getPercentage());
      }

      public double getPercentage()
      {
        return percentage;
      }

      public Monitor getMonitor()
      {
        return this.monitor;
      }
    }
    List<IntersectionMonitor> monitorsSorted = new ArrayList<IntersectionMonitor>();
    Monitor[] monitors = allMonitors;
    for (Monitor monitor : monitors)
    {
      if (monitor.coversGivenPercentOrMore(applicationRectangle, percentageOnMonitor))
      {
        if (shouldSort)
        {
          double intersectionPercentage = monitor.getPercentageOfIntersectionWithRectangle(applicationRectangle);
          monitorsSorted.add(new IntersectionMonitor(monitor, intersectionPercentage));
        }
        else
        {
          monitorsShowingApplication.add(monitor);
        }
      }
    }
    // The ascending sort is read backwards, so the monitor with the largest intersection comes
    // first. Without shouldSort the order of allMonitors is kept.
    if (shouldSort && !monitorsSorted.isEmpty())
    {
      Collections.sort(monitorsSorted);
      for (int k = monitorsSorted.size() - 1; k >= 0; k--)
      {
        Monitor monitor = monitorsSorted.get(k).getMonitor();
        monitorsShowingApplication.add(monitor);
      }
    }
    return monitorsShowingApplication;
  }

  /**
   * Determines prefered frame size based on screen size of given screen.
   * 
   * @param parent component to check the size against
   * @return the default frame bounds
   */
  public static Rectangle getDefaultFrameSize(Component parent)
  {
    Rectangle bounds = null;
    if (parent == null)
    {
      // no parent given, just take smallest monitor for safety's sake
      Monitor smallest = ScreenProperties.getSmallestMonitor();
      // getSmallestMonitor throws if no monitor was detected.
      bounds = smallest.getScreenRect();
    }
    else
    {
      // a parent was given, so open on same screen as parent
      Rectangle r = parent.getBounds();
      // The monitor is found at the center of the parent's bounds.
      Monitor monitor = ScreenProperties.getMonitorAtScreenPosition((int) r.getCenterX(), (int) r.getCenterY());
      if (monitor == null)
      {
        monitor = ScreenProperties.getSmallestMonitor();
      }
      bounds = monitor.getScreenRect();
    }
    // apply default scaling of 65/80
    bounds = ScreenProperties.applyDefaultScalingToRectangle(bounds);
    return (bounds);
  }

  /**
   * Apply the default scaling factor on the specified rectangle
   * 
   * @param bounds specified rectangle
   * @return Scaled rectangle
   */
  private static Rectangle applyDefaultScalingToRectangle(Rectangle bounds)
  {
    // Both sides are scaled to 65/80, about 81%, and the origin is the centering margin added to
    // bounds.x and bounds.y. Example: 1280x1024 at (0, 0) gives 1040x832 at (120, 96).
    int fwidth = bounds.width * 65 / 80;
    int fheight = bounds.height * 65 / 80;
    int flocx = bounds.x + ( (bounds.width - fwidth) / 2);
    int flocy = bounds.y + ( (bounds.height - fheight) / 2);
    return new Rectangle(flocx, flocy, fwidth, fheight);
  }

  /**
   * Checked from system property, check isMultiMonitor for more info though.
   * 
   * @return true if multimonitor mode is forced
   * @see #isMultiMonitor
   */
  public static boolean isForcedMultiMonitor()
  {
    return
    (System.getProperty(ScreenProperties.PROP_FORCE_MULTIMONITOR, "false").equalsIgnoreCase("true"));
  }

  /**
   * Checked from system property {@link #PROP_IGNORE_3MP_MONITOR}.
   * 
   * @return true if 3 megapixel monitors are treated like normal ones (only 5 megapixels or more count as high density)
   */
  public static boolean ignore3MPMonitor()
  {
    return Boolean.getBoolean(PROP_IGNORE_3MP_MONITOR);
  }

  /**
   * Checks whether more than one monitor is available.
   * 
   * @return boolean is multimonitor or not.
   */
  public static boolean hasMultiMonitor()
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // A null or single-entry monitor list counts as not multi-monitor.
    return ! (monitorDetector.getMonitors() == null || monitorDetector.getMonitors().size() <= 1);
  }

  /**
   * Method to analyze all available monitors and if at least 2 of it are the same type for use in landscape mode.
   * 
   * @return boolean
   */
  public static boolean isMultiMonitor()
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // The system property forces true regardless of the detected hardware.
    return (
        isForcedMultiMonitor() || MonitorDetector.getInstance().hasAtLeast2IdenticalMonitorsInLandscape());
  }

  /**
   * Checks whether all indexed colors of the color model are gray values.
   * 
   * @param colorModel the color model to check
   * @return true if the color model only contains gray values
   */
  static boolean isPseudoGrayscale(ColorModel colorModel)
  {
    boolean result = true;
    int pixelSize = colorModel.getPixelSize();
    // high color modes have no indexing of colors
    if (pixelSize < 16)
    {
      try
      {
        int i = -1;
        // This equals 2 to the power pixelSize, the number of palette entries. An 8-bit model
        // checks indices 0 to 255 and a 4-bit model checks 0 to 15.
        int numColors = 2 << (pixelSize - 1);
        while (++i < numColors)
        {
          int red = colorModel.getRed(i);
          int green = colorModel.getGreen(i);
          int blue = colorModel.getBlue(i);
          // One palette entry whose red, green and blue differ is enough to classify the model as
          // not gray.
          if (red != green || green != blue)
          {
            result = false;
            // Die Farbe war nicht grau
            break;
          }
        }
      }
      catch (Exception e)
      {
        // If reading the palette throws, result keeps its value so far. That is true if no colored
        // entry had been seen yet.
        logOnce("isPseudoGrayscale", "isPseudoGrayscale failed", e);
      }
    }
    else
    {
      // Models with 16 or more bits are direct-color, so they are never counted as
      // pseudo-grayscale.
      result = false;
    }
    return (result);
  }

  public static boolean isHeadless()
  {
    // The value is read once, when the class loads, from the java.awt.headless property.
    return (IS_HEADLESS);
  }

  /**
   * Determines the color bit depth of the given device, falling back to the pixel size of its default color model.
   * 
   * @param graphicsDevice the device to check
   * @return the bit depth, 16 if it cannot be detected
   */
  static int getColorBitDepth(GraphicsDevice graphicsDevice)
  {
    int numBits = 16;
    try
    {
      DisplayMode displayMode = graphicsDevice.getDisplayMode();
      if (displayMode != null)
      {
        numBits = displayMode.getBitDepth();
        // With noddraw set on Windows before Java 1.6, the pixel size of the color model overrides
        // the display mode depth.
        if (StringTool.isTrue(System.getProperty("sun.java2d.noddraw", "false"))
            && OSVersion.isWindows() && !JavaVersion.isJava16orLater())
        {
          int altNumBits = graphicsDevice.getDefaultConfiguration().getColorModel().getPixelSize();
          if (altNumBits != numBits)
          {
            numBits = altNumBits;
          }
        }
        // Non-positive depths such as DisplayMode.BIT_DEPTH_MULTI (-1) carry no usable value, so
        // the color model pixel size is used instead.
        if (numBits <= 0)
        {
          numBits = graphicsDevice.getDefaultConfiguration().getColorModel().getPixelSize();
        }
      }
      else
      {
        numBits = graphicsDevice.getDefaultConfiguration().getColorModel().getPixelSize();
      }
    }
    catch (NullPointerException e)
    {
      // Only these two failure types are absorbed. Both keep the default of 16 bits.
      LOGGER.warn("Failed to detect bitdepth - using default (" + numBits + ") " + e, e);
    }
    catch (InternalError e)
    {
      LOGGER.warn("Failed to detect bitdepth - using default (" + numBits + ") " + e, e);
    }
    return numBits;
  }

  /**
   * Splits a spanned screen rectangle into the rectangles of its single monitors.
   * 
   * @param rect the screen rectangle
   * @return the single rectangles or null if the screen is not spanned
   */
  static Rectangle[] getSpannedRects(Rectangle rect)
  {
    // A result of 0 leaves rects null, so callers must treat null as "one unspanned screen".
    int spanned = isSpannedScreen(rect);
    Rectangle[] rects = null;
    switch (spanned)
    {
      case 0:
        // do nothing
        break;
      case 1:
        rects = getSpannedRectsForLandscape(rect);
        break;
      case 2:
        rects = getSpannedRectsForPortrait(rect);
        break;
      default:
        LOGGER.info("Invalid spanned value! " + spanned);
        // isSpannedScreen only returns 0, 1 or 2, so this branch passes the rectangle through
        // unsplit for any other value.
        rects = new Rectangle[1];
        rects[0] = rect;
        break;
    }
    return rects;
  }

  private static Rectangle[] getSpannedRectsForPortrait(Rectangle rect)
  {
    // Halving with integer division drops one pixel row when the height is odd.
    Rectangle[] rects = new Rectangle[2];
    rects[0] =
        new Rectangle(rect.x, rect.y, rect.width, (rect.height / 2));
    rects[1] =
        new Rectangle(rect.x, (rect.y + rect.height / 2), rect.width,
                      (rect.height / 2));
    return rects;
  }

  /**
   * Splits the rectangle horizontally into the smallest number of parts (2 to 8) with a valid ratio, using 2 if none is found.
   * 
   * @param rect the spanned landscape rectangle
   * @return the single rectangles
   */
  private static Rectangle[] getSpannedRectsForLandscape(Rectangle rect)
  {
    // Worked run for 3840x1024: div 2 gives a 1920 slice, which is still spanned at the 0.6
    // threshold. Div 3 gives a 1280x1024 slice, which is not spanned and has an 80% ratio, so the
    // result is three 1280-wide rectangles.
    int div = 2;
    Rectangle landScapeRect = new Rectangle(rect);
    landScapeRect.width = rect.width / div;
    while (isSpannedScreen(landScapeRect, true) != 0 || !isValidRatio(landScapeRect))
    {
      landScapeRect.width = rect.width / ++div;
      // The search gives up after 8 parts and falls back to an even split in two.
      if (div > 8)
      {
        div = 2;
        break;
      }
    }
    // Integer division means a width that is not divisible by div leaves the last few pixels on
    // the right uncovered.
    int realWidth = rect.width / div;
    Rectangle[] rects = new Rectangle[div];
    for (int j = 0; j < div; j++)
    {
      rects[j] =
          new Rectangle(rect.x + (j * realWidth), rect.y, realWidth,
                        rect.height);
    }
    return rects;
  }

  static int isSpannedScreen(Rectangle r)
  {
    return isSpannedScreen(r, false);
  }

  /**
   * Checks whether the rectangle spans several monitors.
   * 
   * @param r the screen rectangle
   * @param is3or4Test whether a stricter threshold for more than two monitors is used
   * @return 0, wenn kein gespannter Screen, 1, wenn Landscape, 2, wenn Portrait
   */
  private static int isSpannedScreen(Rectangle r, boolean is3or4Test)
  {
    if (r.width > r.height)
    {
      // When is3or4Test is set, the landscape threshold rises from 0.5 to 0.6. A slice must then
      // be less elongated to count as "not spanned", which pushes getSpannedRectsForLandscape
      // toward more parts.
      double dualMonSpanThreshold = is3or4Test ? DUAL_MON_SPAN_TRESHOLD * 1.2 : DUAL_MON_SPAN_TRESHOLD;
      // Example: 2560x1024 gives a height/width of 0.4, which is below 0.5, so it counts as
      // landscape-spanned at once.
      if ((( (double) r.height / r.width)) < dualMonSpanThreshold)
      {
        return 1;
      }
      else if (((double) r.height / r.width) < DUAL_MON_SPAN_FACTOR)
      {
        // binarySearch needs ascending arrays. Both tables are ascending only because 1024 is
        // placed in front of 1280, so keep that order when adding heights.
        int[] heightsForRatio80 = { 1280, 1600, 1800, 2560 };
        int[] heightsForRatioLargerThan80 = new int[heightsForRatio80.length + 1];
        heightsForRatioLargerThan80[0] = 1024;
        for (int i = 0; i < heightsForRatio80.length; i++)
        {
          heightsForRatioLargerThan80[i + 1] = heightsForRatio80[i];
        }
        // This is width/height times 50, truncated. A value of 75 means about 1.5:1 and 80 means
        // about 1.6:1. Example: 2560x1600 gives 80, and because 1600 is in the table the result is
        // 1.
        int ratio = (int) ( (r.width * 50.0) / (r.height));
        if (ratio == 75)
        {
          return 1;
        }
        else if (ratio == 80 && Arrays.binarySearch(heightsForRatio80, r.height) >= 0)
        {
          return 1;
        }
        else if (is3or4Test && ratio > 80 && Arrays.binarySearch(heightsForRatioLargerThan80, r.height) >= 0)
        {
          // The extra 1024 height only counts in the 3-or-4 test. Example: 3840x1024 gives a ratio
          // of 187, which is above 80, and 1024 is listed.
          return 1;
        }

      }
      else
      {
        return 0;
      }
    }
    else
    {
      // Example: 1024x2560 gives a width/height of 0.4, below 0.75, so it is portrait-spanned (2).
      // An exactly square rectangle also lands in this branch and gives 0.
      if (((double) r.width / r.height) < DUAL_MON_SPAN_FACTOR)
      {
        return 2;
      }
      else
      {
        return 0;
      }
    }
    // This is reached when height/width lies between the threshold and 0.75 but none of the
    // ratio/height cases matched. Such a rectangle is treated as a single screen.
    return 0;
  }

  public static boolean isTaskbarAlwaysOnTop()
  {
    boolean alwaysOnTop = false;
    if (ScreenProperties.libraryLoaded)
    {

      try
      {
        alwaysOnTop = theInstance.isWindowsTaskbarAlwaysOnTop();
      }
      catch (Exception e)
      {
        logOnce("isTaskbarAlwaysOnTop", "isTaskbarAlwaysOnTop failed", e);
      }
    }
    return (alwaysOnTop);
  }

  public static void setTaskbarZOrder(boolean lastInZOrder)
  {
    if (ScreenProperties.libraryLoaded)
    {

      try
      {
        theInstance.setWindowsTaskbarZOrder(lastInZOrder);
      }
      catch (Exception e)
      {
        logOnce("setTaskbarZOrder", "setTaskbarZOrder failed", e);
      }
    }
  }

  /**
   * Equals getTaskbarBounds, except for last arg.
   * 
   * @param failIfLibraryNotLoaded if true only the lib method is asked
   * @return the taskbar bounds, null if not on Windows
   */
  public static Rectangle getTaskbarBounds(boolean failIfLibraryNotLoaded)
  {
    Rectangle rect = null;
    if (!OSVersion.isWindows())
    {
      // Non-Windows platforms always get null, whatever the flag.
      return rect;
    }
    if (ScreenProperties.libraryLoaded)
    {

      try
      {
        rect = theInstance.getWindowsTaskbarProperties();
      }
      catch (Exception e)
      {
        logOnce("getTaskbarBounds", "getTaskbarBounds failed", e);
      }
    }
    // With failIfLibraryNotLoaded set, the caller gets null when the native query failed or the
    // library is missing. Otherwise the default bar below is synthesized.
    if (failIfLibraryNotLoaded)
    {
      return (rect);
    }
    else
    {
      if (rect == null)
      {
        // This fallback assumes a bottom taskbar on the current resolution. Example: 1280x1024
        // gives (0, 997, 1280, 27).
        int height = getCurrentScreenHeight() - DEFAULT_WINDOWS_TASKBAR_HEIGHT;
        rect = new Rectangle(0, height, getCurrentScreenWidth(), DEFAULT_WINDOWS_TASKBAR_HEIGHT);
      }
      return (rect);
    }
  }

  /**
   * Convenience method to not have the HUGE parameter call in the calls.
   * 
   * @param failIfLibraryNotLoaded {@see #getTaskbarBounds}
   * @return {@see #getTaskbarBounds}
   */
  public Rectangle calculateTaskbarBounds(boolean failIfLibraryNotLoaded)
  {
    return (ScreenProperties.getTaskbarBounds(failIfLibraryNotLoaded));
  }

  /**
   * By default asks win libs and then flags to the pessimistic dim.
   * 
   * @return the taskbar bounds
   */
  public static Rectangle getTaskbarBounds()
  {
    return (getTaskbarBounds(false));
  }

  /**
   * Checks whether 256 gray levels can be displayed.
   * 
   * @return true unless a gray color space with less than 8 bits per component is used
   */
  public static boolean supports256Gray()
  {
    boolean support = true;
    String colorSpaceType = getColorSpaceType();
    if (colorSpaceType.equals("GRAY"))
    {
      int componentSize = Toolkit.getDefaultToolkit().getColorModel().getComponentSize(0);
      // Below 8 bits per component, fewer than 256 gray levels can be shown. Non-gray color spaces
      // always report support.
      support = (componentSize < 8) ? false : true;
    }
    // wenn es kein GrauMonitor ist, also vermutlich ein Farb-/LCD-Monitor, dann geht it 256
    // Graustufen sowieso entweder nativ (TFT) oder durch dithering (CRT) -> Return TRUE
    return support;
  }

  public static boolean supportsColorDepth(int colorDepth)
  {
    // A requested depth equal to the current pixel size is supported.
    return (colorDepth <= getCurrentColorDepth());
  }

  /**
   * Determines the resolution of the monitor under the mouse, falling back to the biggest monitor and then to the toolkit screen size.
   * 
   * @return the current resolution
   */
  public static Dimension getCurrentResolution()
  {
    Dimension screenDim = null;
    // The mouse monitor is tried only when the native library is loaded. Otherwise the lookup
    // starts from the biggest monitor.
    if (ScreenProperties.libraryLoaded)
    {

      try
      {
        Point mousePosition = MousePositionHandler.getMousePosition();
        Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(mousePosition);
        if (monitor != null)
        {
          Rectangle screenRect = monitor.getScreenRect();
          screenDim = screenRect.getSize();
        }
        else
        {
          logOnce("getCurrentResolutionNoMoni", "failed to detect monitor for mouseposition " + mousePosition, null);
        }
      }
      catch (Exception e)
      {
        logOnce("getCurrentResolutionLIB", "getCurrentResolution failed", e);
      }
    }
    if (screenDim == null)
    {
      try
      {
        Monitor biggestMonitor = getBiggestMonitor();
        Rectangle screenRect = biggestMonitor.getScreenRect();
        screenDim = screenRect.getSize();
      }
      catch (Exception e)
      {
        logOnce("getCurrentResolutionBiggest", "getCurrentResolution failed " + e, e);
        // The toolkit screen size is the last fallback, used when monitor detection itself throws
        // (e.g. an empty list).
        screenDim = Toolkit.getDefaultToolkit().getScreenSize();
      }
    }
    return (screenDim);
  }

  /**
   * sugar
   * 
   * @return the current screen width
   */
  public static int getCurrentScreenWidth()
  {
    return ScreenProperties.getCurrentResolution().width;
  }

  /**
   * sugar
   * 
   * @return the current screen height
   */
  public static int getCurrentScreenHeight()
  {
    return ScreenProperties.getCurrentResolution().height;
  }

  public static int getCurrentColorDepth()
  {
    return (Toolkit.getDefaultToolkit().getColorModel().getPixelSize());
  }

  /**
   * @return the name of the color space type of the default color model
   */
  public static String getColorSpaceType()
  {
    String csType;
    int type = Toolkit.getDefaultToolkit().getColorModel().getColorSpace().getType();
    // Maps the ColorSpace type constant to a short name. Callers compare against "GRAY", so keep
    // that spelling.
    switch (type)
    {
      case java.awt.color.ColorSpace.TYPE_2CLR:
        csType = "2CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_3CLR:
        csType = "3CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_4CLR:
        csType = "4CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_5CLR:
        csType = "5CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_6CLR:
        csType = "6CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_7CLR:
        csType = "7CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_8CLR:
        csType = "8CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_9CLR:
        csType = "9CLR";
        break;
      case java.awt.color.ColorSpace.TYPE_ACLR:
        csType = "ACLR";
        break;
      case java.awt.color.ColorSpace.TYPE_BCLR:
        csType = "BCLR";
        break;
      case java.awt.color.ColorSpace.TYPE_CCLR:
        csType = "CCLR";
        break;
      case java.awt.color.ColorSpace.TYPE_CMY:
        csType = "CMY";
        break;
      case java.awt.color.ColorSpace.TYPE_CMYK:
        csType = "CMYK";
        break;
      case java.awt.color.ColorSpace.TYPE_DCLR:
        csType = "DCLR";
        break;
      case java.awt.color.ColorSpace.TYPE_ECLR:
        csType = "ECLR";
        break;
      case java.awt.color.ColorSpace.TYPE_FCLR:
        csType = "FCLR";
        break;
      case java.awt.color.ColorSpace.TYPE_GRAY:
        csType = "GRAY";
        break;
      case java.awt.color.ColorSpace.TYPE_HLS:
        csType = "HLS";
        break;
      case java.awt.color.ColorSpace.TYPE_HSV:
        csType = "HSV";
        break;
      case java.awt.color.ColorSpace.TYPE_Lab:
        csType = "Lab";
        break;
      case java.awt.color.ColorSpace.TYPE_Luv:
        csType = "Luv";
        break;
      case java.awt.color.ColorSpace.TYPE_RGB:
        csType = "RGB";
        break;
      case java.awt.color.ColorSpace.TYPE_XYZ:
        csType = "XYZ";
        break;
      case java.awt.color.ColorSpace.TYPE_YCbCr:
        csType = "YCbCr";
        break;
      case java.awt.color.ColorSpace.TYPE_Yxy:
        csType = "Yxy";
        break;
      default:
        csType = "Unknown color space";
    }
    return csType;
  }

  /**
   * Moves the location of the component into the monitor containing one of its corners and out of the taskbar.
   * 
   * @param comp the component to place
   * @return the corrected location
   */
  public static Point calculateInScreenPos(Component comp)
  {
    final Point newPt = comp.getLocation();
    // The preferred size is used, not the current size, so the result fits what the component
    // wants to be.
    Dimension compSize = comp.getPreferredSize();
    int compRight = newPt.x + compSize.width;
    int compBottom = newPt.y + compSize.height;
    Point[] compCorners =
        { comp.getLocation(), new Point(compRight, newPt.y), new Point(compRight, compBottom),
        new Point(newPt.x, compBottom) };
    Rectangle taskBarRect = ScreenProperties.getTaskbarBounds();
    boolean monitorFound = false;
    Monitor[] monitors = ScreenProperties.getMonitors();
    // Corners are tried in the order top-left, top-right, bottom-right, bottom-left. The first
    // monitor containing one of them decides, and if no corner is on any monitor the location is
    // returned unchanged.
    for (int c = 0; c < compCorners.length && !monitorFound; c++)
    {
      for (int i = 0; !monitorFound && i < monitors.length; i++)
      {
        if (monitors[i].contains(compCorners[c]))
        {
          monitorFound = true;
          final Rectangle rect = monitors[i].getScreenRect();
          // Right and bottom are clamped before left and top. A component larger than the monitor
          // therefore ends up with its top-left corner at the monitor's origin.
          if (compRight > rect.x + rect.width)
          {
            newPt.x = rect.x + rect.width - compSize.width;
            compRight = newPt.x + compSize.width;
          }
          if (compBottom > rect.y + rect.height)
          {
            newPt.y = rect.y + rect.height - compSize.height;
            compBottom = newPt.y + compSize.height;
          }
          if (newPt.x < rect.x)
          {
            newPt.x = rect.x;
          }
          if (newPt.y < rect.y)
          {
            newPt.y = rect.y;
          }
          if (taskBarRect != null)
          {
            Rectangle compRect = new Rectangle(newPt, compSize);
            if (compRect.intersects(taskBarRect))
            {
              Rectangle intersection = compRect.intersection(taskBarRect);
              // Each side touching the taskbar shifts the component away by the overlap plus one
              // pixel; a 27-pixel overlap moves it up 28. Right and bottom are recomputed after
              // each shift, so later checks see the moved position.
              if (taskBarRect.intersectsLine(newPt.x, compBottom, compRight, compBottom))
              {
                newPt.y -= intersection.height + 1;
                compBottom = newPt.y + compSize.height;
              }
              if (taskBarRect.intersectsLine(compRight, newPt.y, compRight, compBottom))
              {
                newPt.x -= intersection.width + 1;
                compRight = newPt.x + compSize.width;
              }
              if (taskBarRect.intersectsLine(newPt.x, newPt.y, compRight, newPt.y))
              {
                newPt.y += intersection.height + 1;
                compBottom = newPt.y + compSize.height;
              }
              if (taskBarRect.intersectsLine(newPt.x, newPt.y, newPt.x, compBottom))
              {
                newPt.x += intersection.width + 1;
                compRight = newPt.x + compSize.width;
              }
            } // intersect
          } // taskbar != null
        }
      } // for all monitors
    }
    return (newPt);
  }

  private static void logOnce(Object key, String msg, Throwable t)
  {
    // Each key is logged at most once per JVM, and the list is never cleared. Callers that share a
    // key, such as the two always-on-top wrappers, suppress each other. t may be null, which logs
    // "msg:null".
    if (!loggedBeforeList.contains(key))
    {
      loggedBeforeList.add(key);
      LOGGER.error(msg + ":" + t, t);
    }
  }

  /**
   * @param r the rectangle to check
   * @return true if the side ratio is 75% or 80%
   */
  private static boolean isValidRatio(Rectangle r)
  {
    int max = Math.max(r.width, r.height);
    int min = Math.min(r.width, r.height);
    // The ratio is truncated to a whole percent. Examples: 1024x768 gives 75 and 1280x1024 gives
    // 80. Other ratios are rejected, so 16:9 slices (56) are never accepted.
    int ratio = (int) (((double) min / max) * 100);
    return (ratio == 75 || ratio == 80);
  }

  /**
   * Returns the best Monitor available (at least for display of images)
   * 
   * @param highestBPPpreferred whether the highest or the lowest color depth is preferred
   * @return the most compatible monitor
   */
  public static Monitor getMostCompatibleMonitor(boolean highestBPPpreferred)
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // get(0) throws when no monitor was detected. The order of preference is: a non-color monitor
    // over a color one, then static over pseudo grayscale, and only then color depth by
    // highestBPPpreferred.
    Monitor m = monitorDetector.getMonitors().get(0);
    Monitor mi;

    for (int i = 1; i < monitorDetector.getMonitors().size(); i++)
    {
      mi = monitorDetector.getMonitors().get(i);
      if (m.isColor() && !mi.isColor())
      {
        m = mi;
      }
      else if (m.isPseudoGrayscale() && mi.isStaticGrayscale())
      {
        m = mi;
      }
      else
      {
        if (highestBPPpreferred)
        {
          if (m.getColorDepth() < mi.getColorDepth())
          {
            m = mi;
          }
        }
        else
        {
          if (m.getColorDepth() > mi.getColorDepth())
          {
            m = mi;
          }
        }
      }
    }
    return (m);
  }

  /**
   * If not maximized than the frame rectangle is returned, if maximized than the sum of screen size of relevant monitors is returned.
   * 
   * @param root the frame
   * @return the frame bounds
   */
  public static Rectangle getFrameBounds(Frame root)
  {
    Rectangle windowRect = root.getBounds();
    if (isFrameMaximized(root))
    {
      Vector monitorsShowingApp = new Vector();
      Monitor[] monitors = getMonitors();
      for (int j = 0; j < monitors.length; j++)
      {
        // Here 33 percent coverage makes a monitor count as part of a maximized frame.
        if (monitors[j].coversGivenPercentOrMore(windowRect, 33.0))
        {
          monitorsShowingApp.add(monitors[j]);
        }
      }
      // If no monitor qualifies, the result stays (MAX_VALUE, MAX_VALUE, 0, 0). Otherwise x and y
      // are the minimum over the monitors, and width and height reach the farthest right and
      // bottom edge of them.
      Rectangle newRect = new Rectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
      int right = Integer.MIN_VALUE;
      int bottom = Integer.MIN_VALUE;
      for (int i = 0; i < monitorsShowingApp.size(); i++)
      {
        Monitor monitor = (Monitor) monitorsShowingApp.get(i);
        if (monitor.getX() < newRect.x)
        {
          newRect.x = monitor.getX();
        }
        if (monitor.getY() < newRect.y)
        {
          newRect.y = monitor.getY();
        }
        right = Math.max(right, (monitor.getX() + monitor.getWidth()));
        bottom = Math.max(bottom, (monitor.getY() + monitor.getHeight()));
      }
      if (!monitorsShowingApp.isEmpty())
      {
        newRect.width = right - newRect.x;
        newRect.height = bottom - newRect.y;
      }
      windowRect = newRect;
    }
    return windowRect;
  }

  /**
   * @param monitor the monitor, may be null
   * @return the insets of the monitor or simulated insets if no monitor is given
   */
  public static Insets getMonitorInsets(Monitor monitor)
  {
    Insets insets;
    if (monitor != null)
    {
      insets = monitor.getInsets();
    }
    else
    {
      insets = simulateMonitorInsets();
    }
    return insets;
  }

  private static Insets simulateMonitorInsets()
  {
    // Without a monitor, a 40-pixel strip at the bottom is assumed to be taken by the taskbar.
    Insets insets = new Insets(0, 0, 40, 0); // eclusion rect for taskbar in pixels
    return insets;
  }

  public static Rectangle calculateDefaultScreensizeWithoutTaskbar()
  {
    return (calculateScreensizeWithoutTaskbar(GraphicsEnvironment
        .getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
  }

  /**
   * Determines the origin point and size of the screen, determined by this GraphicsConfiguration excluding the taskbar.
   * 
   * @param gc the graphics configuration of the screen
   * @return the effective screen area
   */
  public static Rectangle calculateScreensizeWithoutTaskbar(GraphicsConfiguration gc)
  {
    Rectangle screenBounds = gc.getBounds();
    Insets taskbar = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    Rectangle effectiveScreenArea = calculateEffectiveAreaOfScreen(screenBounds, taskbar);
    return effectiveScreenArea;
  }

  /**
   * @param screenBounds the screen bounds
   * @param taskbar the insets to subtract
   * @return the screen bounds reduced by the insets
   */
  public static Rectangle calculateEffectiveAreaOfScreen(Rectangle screenBounds, Insets taskbar)
  {
    Rectangle effectiveScreenArea = new Rectangle();
    effectiveScreenArea.x = screenBounds.x + taskbar.left;
    effectiveScreenArea.y = screenBounds.y + taskbar.top;
    // Example: 1920x1080 with a bottom inset of 40 gives (0, 0, 1920, 1040). Large insets can make
    // the width or height negative.
    effectiveScreenArea.height = screenBounds.height - taskbar.top - taskbar.bottom;
    effectiveScreenArea.width = screenBounds.width - taskbar.left - taskbar.right;
    return effectiveScreenArea;
  }

  public static boolean isFrameMaximized(Frame root)
  {
    return ( (root != null) && (root.getExtendedState() == Frame.MAXIMIZED_BOTH));
  }

  /**
   * @param monitorID the id of the monitor
   * @return the monitor with this id or null
   */
  public static Monitor getMonitorByID(String monitorID)
  {
    MonitorDetector monitorDetector = MonitorDetector.getInstance();
    if (!monitorDetector.isMonitorDetection())
    {
      monitorDetector.detectMonitorSettings();
    }
    // Detection runs even for an undefined id, which then yields null. Otherwise the first monitor
    // with an equal ID is returned.
    if (!StringTool.isDefined(monitorID))
    {
      return null;
    }
    for (Monitor monitor : monitorDetector.getMonitors())
    {
      if (monitor.getMonitorID().equals(monitorID))
      {
        return monitor;
      }
    }
    return null;
  }

  /**
   * When more than one monitor is connected, the property "swing.volatileImageBufferEnabled" is set to false.
   */
  public static void checkDualMonitorJava14Workarounds()
  {
    String checkDisabled = System.getProperty("dualmonitor.swing.workaround.enabled", "true");
    // Setting the property to false skips the check entirely.
    if (StringTool.isFalse(checkDisabled))
    {
      return;
    }

    if (ScreenProperties.getMonitors().length > 1)
    {
      // The property is only ever set to false here, never restored.
      System.setProperty("swing.volatileImageBufferEnabled", "false");
    }
  }

  public static Rectangle getDefaultFrameSizeForMonitor(Monitor monitor)
  {
    Rectangle bounds = monitor.getScreenRect();
    bounds = applyDefaultScalingToRectangle(bounds);
    return bounds;
  }

  static void reset()
  {
    // Only the grayscale cache is cleared. Monitor detection and the library state stay as they
    // are.
    isGrayScaleMonitor = null;
  }

  public static void main(String[] args)
  {
    // This prints each detected monitor together with the column count of the matrix.
    MonitorDetector.getInstance().detectMonitorSettingsDefault();
    for (int i = 0; i < ScreenProperties.getMonitors().length; i++)
    {
      System.out.println(ScreenProperties.getMonitors()[i].toString());
      System.out.println(ScreenProperties.getMonitorColumns());
    }
  }
}
