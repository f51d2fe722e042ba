/*
 * Property names, a sentinel index and mode numbers shared by viewing sections;
 * ScrollableViewingSection implements the interface to use them without qualification.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

/**
 * a list of keys for all properties of the viewing section
 *
 */
public interface ViewingSectionConstants
{

  public static final String COLUMNS_PROPERTY = "columns";
  public static final String ROWS_PROPERTY = "rows";
  /**
   * Several keys differ from their constant names, so listeners must match the constants, not
   * names derived from them.
   */
  public static final String READ_ONLY_STATE_PROPERTY = "pstateIsReadOnly";
  public static final String REPAINT_PROPERTY = "PROP_KEY_REPAINT";
  public static final String IMAGE_COLLECTION_PROPERTY = "imageCollection";
  public static final String DUAL_MONITOR_BORDER_PROPERTY =
    "dualMonitorAdjustmentBorderVisible";
  public static final String BLOCKED_VIEWPORTS_PROPERTY =
    "numberOfBlockedViewports";
  public static final String IMAGE_VIEWPORT_MODELS_PROPERTY =
    "numberOfImageViewportModels";

  public static final int NO_INDEX = -1;

  /**
   * These mode numbers run from 2 to 5 and are separate from PrintableViewingSection's MODE
   * constants, which use 0 to 4.
   */
  public static final int MODE_TWO = 2;
  public static final int MODE_THREE = 3;
  public static final int MODE_FOUR = 4;
  public static final int MODE_FIVE = 5;

  public static final String SHOW_REGISTRATION_ICON_KEY = "SHOW_REGISTRATION_ICON";
  public static final String HIDE_REGISTRATION_ICON_KEY = "HIDE_REGISTRATION_ICON";
}
