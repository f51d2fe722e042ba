/*
 * Finds the attached screens, turns each into a Monitor entry and derives a row and column layout
 * from them. detectMonitorSettings either registers a fixed default monitor for headless systems
 * or runs the detection pipeline on a worker thread, waiting up to 30 seconds and falling back to
 * the default when nothing was found. The pipeline reads each screen device, corrects its position
 * for display scaling, then prunes overlaying, duplicate and board-less entries, appends screens
 * defined in system properties and finally counts rows and columns. The monitors vector, the
 * layout counters and the landscape flag are instance state shared by these steps, and one shared
 * instance is handed out by getInstance.
 */
package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.screen.edid.EDID;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.OSVersion;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.util.List;
import java.util.Vector;

public class MonitorDetector {

  private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.screen.properties");

  /**
   * Fallback used on headless systems and when detection finds nothing; it has no graphics device,
   * and the same object is appended each time it is registered.
   */
  protected static final Monitor DEFAULT_MONITOR = new Monitor(new Rectangle(0, 0, 1024, 768), 32, 5, null, false,
      "HEADLESS");

  /**
   * Created lazily by getInstance; setInstance lets a subclass put its own detector in place.
   */
  private static MonitorDetector instance;

  /**
   * Filled by the detection steps and returned as is by getMonitors, so callers see later
   * additions and removals.
   */
  private Vector<Monitor> monitors;
  /**
   * Becomes true at the end of detectMonitorSettings on every path, including the default-monitor
   * fallback.
   */
  private boolean monitorDetection;
  /**
   * Both counters start at 1 and are reset and recomputed by registerMonitorPositions.
   */
  private int numRows;
  private int numColumns;
  /**
   * Only ever set to true, in registerMonitorPositions.
   */
  private boolean hasAtLeast2IdenticalMonitorsInLandscape;


  // ---------------------------------------------------------
  // static methods
  // ---------------------------------------------------------

  /**
   * Get the unique instance of <code>MonitorDetector</code>.
   *
   * @return the unique instance of <code>MonitorDetector</code>
   */
  public static MonitorDetector getInstance() {
    if (instance == null) {
      instance = new MonitorDetector();
    }
    return instance;
  }

  /**
   * Set the unique instance of <code>MonitorDetector</code>.
   *
   * @param instance one of <code>MonitorDetector</code>
   */
  protected static void setInstance(MonitorDetector instance) {
    MonitorDetector.instance = instance;
  }
  
  
  // ---------------------------------------------------------
  // constructors
  // ---------------------------------------------------------

  /**
   * Constructs the MonitorDetector object.
   */
  public MonitorDetector() {
    monitors = new Vector<Monitor>();
    monitorDetection = false;
    numRows = 1;
    numColumns = 1;
    hasAtLeast2IdenticalMonitorsInLandscape = false;
  }

  // ---------------------------------------------------------
  // methods
  // ---------------------------------------------------------

  /**
   * Registers the default monitor used when no screen device is available.
   */
 public synchronized void detectMonitorSettingsHeadless() {
   monitors.add(DEFAULT_MONITOR);
 }
 
  /** 
   * Detect what monitor(s) and hardware is used on this system. 
   */
  public synchronized void detectMonitorSettings() {
    if (isHeadless()) {
      detectMonitorSettingsHeadless();
    } else {

      // The device queries run on their own thread so the caller's wait is bounded by the join
      // below.
      Thread t = new Thread("DetectMonitorSettings") {
        @Override
        public void run() {
          detectMonitorSettingsDefault();
        }
      };

      t.start();


      try {
        // Waits at most 30000 ms; a worker still running after that keeps going and may still add
        // monitors to the vector later.
        t.join(30000);
      } catch (InterruptedException e) {
        LOGGER.debug(e);
        // Restores the interrupt flag that catching InterruptedException cleared, so callers can
        // still see it.
        Thread.currentThread().interrupt();
      }

      // Empty when the worker timed out, failed or found no device; the default monitor is then
      // the only entry.
      if (monitors.isEmpty()) {
        LOGGER.warn("Failed to detect screen device - using default-monitor settings.");
        detectMonitorSettingsHeadless();
      } 
    }

    monitorDetection = true;
  }

  /** 
   * Detect what monitor(s) and hardware is used on this system. 
   */
  public void detectMonitorSettingsDefault() {

    // Order matters: the pruning checks work on detected devices only, user-defined screens are
    // appended after them so they are not pruned, and positions are computed over the final list.
    detectMonitors();

    checkForOverlayingScreens();

    checkForOverlappingScreens();

    checkForScreensWithoutGraphicsBoard();

    checkForUserDefinedScreens();

    registerMonitorPositions();

    if (LOGGER.infoIsEnabled()) {
      for (int i = 0; i < monitors.size(); i++) {
        String info =   "" + String.valueOf(monitors.get(i));
        LOGGER.info(info);
      }
    }
  }
  
  private void detectMonitors() {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] gd = getScreenDevices(ge);

    // Driver IDs are fetched once for all devices and then matched to each device by its unscaled
    // bounds.
    IDData[] idData = ScreenProperties.getAllMonitorDriverIDs();

    // The largest bounds-to-display-mode ratio over all devices, used below to turn scaled
    // positions into pixel positions.
    double maxScalingFactor = getMaxScalingFactor(gd);


    for (int i = 0; i < gd.length; i++) {
      GraphicsDevice graphicsDevice = gd[i];

      GraphicsConfiguration defaultConfiguration = graphicsDevice.getDefaultConfiguration();

      Rectangle scaledBounds = defaultConfiguration.getBounds();
      int unscaledHeight = graphicsDevice.getDisplayMode().getHeight();
      int unscaledWidth = graphicsDevice.getDisplayMode().getWidth();
      // Position is divided by the maximum factor and truncated, while size comes straight from
      // the display mode; with a factor of 0.5, a device at bounds x 1280 gets unscaled x 2560.
      int unscaledX = (int) (scaledBounds.x / maxScalingFactor);
      int unscaledY = (int) (scaledBounds.y / maxScalingFactor);
      Rectangle unscaledBounds = new Rectangle(unscaledX, unscaledY, unscaledWidth, unscaledHeight);
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("Bounds without scaling: " + unscaledBounds);
        LOGGER.debug("Bounds with scaling: " + scaledBounds);
        LOGGER.debug("DETECTION FOR RECT: " + unscaledBounds.height + " " + unscaledBounds.width);
      }

      int numBits = ScreenProperties.getColorBitDepth(graphicsDevice);
      int colorSpaceType = getColorSpaceType(defaultConfiguration);

      // 67007026 marks a pseudo-grayscale configuration, see getColorSpaceType
      if (colorSpaceType == 67007026 || colorSpaceType == ColorSpace.TYPE_GRAY) {

        // Set for grayscale and for the pseudo-grayscale marker returned by getColorSpaceType.
        System.setProperty("com.fenvonor.jiveX.viewer.showExclamationMarkOnLowFps", "true");
      } else if (OSVersion.isWindows() && !JavaVersion.isJava16orLater()) {
        // On Windows before Java 16 a reported depth from 24 to 31 is raised to 32, for example 24
        // becomes 32.
        if (numBits >= 24 && numBits < 32) {
          numBits = 32;
        }
      }

      List monitorDriverIDs = getMonitorDriverIDs(idData, unscaledBounds);
      List<EDID> edids = getEDIDs(monitorDriverIDs);
      // Only logged; the monitor is still built with whatever EDIDs were found.
      if (edids.size() != monitorDriverIDs.size()) {
        LOGGER.warn("Could not determine EDID information for all monitors");
      }

      int spanned = 0;
      // Spanning is queried only when the number of matching driver IDs is not exactly one;
      // otherwise spanned stays 0.
      if (monitorDriverIDs.size() != 1) {
        spanned = ScreenProperties.isSpannedScreen(unscaledBounds);
      } 

      String graphicsBoard = getGraphicsBoard(unscaledBounds);

      if (LOGGER.infoIsEnabled()) {
        LOGGER.debug(" checking device #" + i + " " + unscaledBounds + " " + graphicsDevice + " " + graphicsBoard);
      }

      Rectangle[] spannedRects = ScreenProperties.getSpannedRects(unscaledBounds);

      // A spanned device is split into one Monitor per spanned rectangle unless the system
      // property spanned.allowed is true; when getSpannedRects returns null this device adds no
      // monitor.
      if (spanned != 0 && !Boolean.getBoolean("spanned.allowed")) {
        if (spannedRects != null) {
          for (int j = 0; j < spannedRects.length; j++) {
            Rectangle rect = spannedRects[j];
            // Each part gets its own board name, falling back to the device's board when none is
            // defined.
            String gxfBoard = ScreenProperties.winos_getGraphicsBoardForMonitor(rect);
            if (!StringTool.isDefined(gxfBoard)) {
              gxfBoard = graphicsBoard;
            }
            Monitor mon = new Monitor(rect, numBits, colorSpaceType, graphicsDevice, spanned != 0, gxfBoard, edids);
            monitors.add(mon);
          }
        }
      } else {
        // Unsplit devices keep their scaled bounds plus the spanned rectangles, with a separate
        // flag that is true only when spanned is 2; the unscaled rectangle is stored beside it.
        Monitor mon = new Monitor(scaledBounds, spannedRects, numBits, colorSpaceType, graphicsDevice, false, graphicsBoard, edids, spanned == 2);
        mon.setUnscaledScreenRect(unscaledBounds);
        monitors.add(mon);
      }
    }
  }
  
 
  /**
   * Compares every ordered pair with different rectangles; for A left of B the pair (A, B) raises
   * numColumns to 2 and B's column index by one, while (B, A) changes nothing.
   */
  private void registerMonitorPositions() {
    this.numRows = 1;
    this.numColumns = 1;
    for (int i = 0; i < monitors.size(); i++) {
      Monitor mi = monitors.get(i);
      for (int j = 0; j < monitors.size(); j++) {
        Monitor mj = monitors.get(j);
        if (mi.hasSameScreenRectAs(mj)) {
          continue;
        }
        if (mi.isAbove(mj)) {
          numRows++;
          mj.matrixPosition.y++;
        }
        if (mi.isLeftOf(mj)) {
          numColumns++;
          mj.matrixPosition.x++;
          // Left-right neighbours with equal size, equal y and equal color depth set the landscape
          // flag.
          if (mi.isSameSizeAs(mj) && mi.getY() == mj.getY() && mi.getColorDepth() == mj.getColorDepth()) {
            this.hasAtLeast2IdenticalMonitorsInLandscape = true;
          } 
        }
      } 
    }
  }

  /**
   * Reads userdef.screen.1 to userdef.screen.4; each must hold six comma-separated values x, y,
   * width, height, bpp and color model, where "g" in any case means grayscale and anything else
   * RGB.
   */
  private void checkForUserDefinedScreens() {
    for (int i = 1; i <= 4; i++) {
      String userDefMonitor = System.getProperty("userdef.screen." + i, "");
      if (StringTool.isDefined(userDefMonitor)) {
        // Repeats until no space is left, so "0, 0, 1280, 1024, 8, g" becomes "0,0,1280,1024,8,g"
        // and yields a 1280x1024 grayscale screen at the origin with 8 bits.
        while (userDefMonitor.indexOf(' ') >= 0) {
          userDefMonitor = StringTool.replaceString(userDefMonitor, " ", "");
        }
        String[] monitorProperties = StringTool.createStringArray(userDefMonitor, ",");
        boolean parameterParseSuccess = false;
        if (monitorProperties.length == 6) {
          try {
            int x = Integer.parseInt(monitorProperties[0]);
            int y = Integer.parseInt(monitorProperties[1]);
            int w = Integer.parseInt(monitorProperties[2]);
            int h = Integer.parseInt(monitorProperties[3]);
            int bpp = Integer.parseInt(monitorProperties[4]);
            int cs = ("g".equalsIgnoreCase(monitorProperties[5])) ? ColorSpace.TYPE_GRAY : ColorSpace.TYPE_RGB;
            parameterParseSuccess = true;
            Monitor mon = new Monitor(new Rectangle(x, y, w, h), bpp, cs, null, false, "USER_DEFINED");
            monitors.add(mon);
          } catch (NumberFormatException nfe) {
            // A number parse error is logged here and, since the success flag stays false, also by
            // the malformed-value message below.
            LOGGER.error("Error while parsing user-defined screen in property userdef.screen." + i + nfe,
                nfe);
          }
        }
        if (!parameterParseSuccess) {
          LOGGER.error("User-defined screen in property userdef.screen." + i
              + " contains malformatted value list \"" + userDefMonitor + "\".\n"
              + "Please use a comma separated list defining the following attributes in this exact order:\n"
              + "screen_x,screen_y,screen_width,screen_height,bpp,colormodel");
        }
      }
    }
  }

  private void checkForScreensWithoutGraphicsBoard() {
    // Applies only on Windows and only when the system property nogfxboard.allowed is not true.
    if (OSVersion.isWindows() && !Boolean.getBoolean("nogfxboard.allowed")) {
      boolean isRemoteDesktop = true;
      // If no monitor has a graphics board, the list is left as it is.
      for (int j = 0; j < monitors.size(); j++) {
        Monitor mj = monitors.get(j);
        if (StringTool.isDefined(mj.getGraphicsBoard())) {
          isRemoteDesktop = false;
          break;
        }
      }
      if (!isRemoteDesktop) {
        // Otherwise only the first monitor without a board is removed before returning.
        for (int j = 0; j < monitors.size(); j++) {
          Monitor mj = monitors.get(j);
          if (!StringTool.isDefined(mj.getGraphicsBoard())) {
            monitors.remove(j);
            return;
          }
        }
      }
    }
  }

  /**
   * For two entries with identical rectangles, the one with the higher color depth stays; on equal
   * depth the entry at index i is removed.
   */
  private void checkForOverlappingScreens() {
    for (int i = 0; i < monitors.size(); i++) {
      Monitor mi = monitors.get(i);
      for (int j = 0; j < monitors.size(); ++j) {
        Monitor mj = monitors.get(j);
        if (i == j) {
          continue;
        } else if (mi.hasSameScreenRectAs(mj)) {
          if (mi.getColorDepth() > mj.getColorDepth()) {
            monitors.remove(j);
          } else {
            monitors.remove(i);
          }
          break;
        }
      }
    }
  }

  /**
   * Targets pairs sharing an origin where one dimension matches and the other differs, such as
   * 1280x1024 and 2560x1024 at (0, 0).
   */
  private void checkForOverlayingScreens() {
    for (int i = 0; i < monitors.size(); i++) {
      Monitor mi = monitors.get(i);
      for (int j = 0; j < monitors.size(); ++j) {
        Monitor mj = monitors.get(j);
        boolean sameCoordinates = mi.getX() == mj.getX() && mi.getY() == mj.getY();
        boolean differentHeight = mi.getHeight() == mj.getHeight() && mi.getWidth() != mj.getWidth();
        boolean differentWidth = mi.getWidth() == mj.getWidth() && mi.getHeight() != mj.getHeight();
        if (i == j || !sameCoordinates || !(differentHeight || differentWidth)) {
          continue;
        }
        // The inner scan removes whichever of the pair first meets an intersecting entry; for i =
        // 0 and j = 1, k = 0 skips the first test and removes mj, which intersects mi.
        for (int k = 0; k < monitors.size(); k++) {
          Monitor mk = monitors.get(k);
          if (i != k && (mi.getScreenRect().intersects(mk.getScreenRect()))) {
            monitors.remove(i);
            break;
          }
          if (j != k && (mj.getScreenRect().intersects(mk.getScreenRect()))) {
            monitors.remove(j);
            break;
          }
        }
      }
    }
  }
  
  
  /**
   * Starts at 0 and keeps the largest width or height ratio of bounds to display mode; bounds
   * width 1280 over mode width 2560 gives 0.5, and with no devices the result stays 0.
   */
  private static double getMaxScalingFactor(GraphicsDevice[] gd) {
    double maxScalingFactor = 0;
    for (int i = 0; i < gd.length; i++) {
      GraphicsDevice graphicsDevice = gd[i];
      int scaledWidth = graphicsDevice.getDefaultConfiguration().getBounds().width;
      int scaledHeight = graphicsDevice.getDefaultConfiguration().getBounds().height;
      int unscaledWidth = graphicsDevice.getDisplayMode().getWidth();
      int unscaledHeight = graphicsDevice.getDisplayMode().getHeight();
      double scalingFactor = (double) scaledWidth / (double) unscaledWidth;
      if (scalingFactor > maxScalingFactor) {
        maxScalingFactor = scalingFactor;
      }
      scalingFactor = (double) scaledHeight / (double) unscaledHeight;
      if (scalingFactor > maxScalingFactor) {
        maxScalingFactor = scalingFactor;
      }
    }
    if (LOGGER.debugIsEnabled()) {
      LOGGER.debug("Maximum scaling factor: " + maxScalingFactor);
    }
    return maxScalingFactor;
  }

  /**
   * This and the following protected methods wrap the ScreenProperties and AWT calls so a subclass
   * can replace where detection data comes from.
   */
  protected boolean isPseudoGrayscale(GraphicsConfiguration defaultConfiguration) {
    return ScreenProperties.isPseudoGrayscale(defaultConfiguration.getColorModel());
  }

  protected List<EDID> getEDIDs(List monitorDriverIDs) {
    List<EDID> edids = ScreenProperties.getEDIDs(monitorDriverIDs);
    if (LOGGER.debugIsEnabled()) {
      LOGGER.debug("Number of EDIDs: " + edids.size());
    }
    return edids;
  }

  protected List getMonitorDriverIDs(IDData[] idData, Rectangle unscaledBounds) {
    List monitorDriverIDs = ScreenProperties.getDriverIDsForRect(unscaledBounds, idData);
    if (LOGGER.debugIsEnabled()) {
      LOGGER.debug("Number of monitorDriverIDs: " + monitorDriverIDs.size());
    }
    return monitorDriverIDs;
  }

  /**
   * Returns the color space type of the given configuration, or the marker 67007026 for pseudo-grayscale configurations.
   *
   * @param defaultConfiguration the configuration to examine
   * @return the color space type
   */
  protected int getColorSpaceType(GraphicsConfiguration defaultConfiguration) {
    // Replaced by the pseudo-grayscale marker whatever the real type is; detectMonitors tests for
    // that marker.
    int colorSpaceType = defaultConfiguration.getColorModel().getColorSpace().getType();
    if (isPseudoGrayscale(defaultConfiguration)) {
      colorSpaceType = 67007026;
    }
    return colorSpaceType;
  }


  protected GraphicsDevice[] getScreenDevices(GraphicsEnvironment ge) {
    return ge.getScreenDevices();
  }

  /**
   * Returns the live vector, not a copy.
   */
  public Vector<Monitor> getMonitors() {
    return monitors;
  }

  public boolean isMonitorDetection() {
    return monitorDetection;
  }

  public int getNumColumns() {
    return numColumns;
  }

  public int getNumRows() {
    return numRows;
  }

  /**
   * @return the hasAtLeast2IdenticalMonitorsInLandscape
   */
  public boolean hasAtLeast2IdenticalMonitorsInLandscape() {
    return hasAtLeast2IdenticalMonitorsInLandscape;
  }

  protected boolean isHeadless() {
    return ScreenProperties.isHeadless();
  }

  protected String getGraphicsBoard(Rectangle unscaledBounds) {
    String graphicsBoard = ScreenProperties.winos_getGraphicsBoardForMonitor(unscaledBounds);
    // A missing board name becomes an empty string, which the board checks treat as undefined.
    if (graphicsBoard == null) {
      graphicsBoard = "";
    }
    return graphicsBoard;
  }

  /**
   * Sets whether the monitor detection has been done.
   * @param monitorDetection whether the monitor detection has been done
   */
  protected void setMonitorDetection(boolean monitorDetection) {
    this.monitorDetection = monitorDetection;
  }
}
