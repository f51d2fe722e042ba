package com.fenvonor.rendering.overlays.constants;

/**
 * OverayConstants der Viewer
 *
 */
public final class OverlayConstants {

  /**
   * constant for view mode a
   */
  public static final int viewModeA = 0;

  /**
   * constant for view mode b
   */
  public static final int viewModeB = 1;

  /**
   * constant for view mode c
   */
  public static final int viewModeC = 2;

  /**
   * constant for view mode d
   */
  public static final int viewModeD = 3;

  ////////
  // slot ids
  ////////
  /**
   * constant for position a
   */
  public static final int slotA = 0;

  /**
   * constant for position b
   */
  public static final int slotB = slotA + 1;

  /**
   * constant for position c
   */
  public static final int slotC = slotB + 1;

  /**
   * constant for position d
   */
  public static final int slotD = slotC + 1;

  ////////////
  ///////////
  /**
   * Creator for the magglass
   */
  public static final String magGlassCreatorClass = "com.fenvonor.jiveX.viewer.components.overlays.factories.MagGlassOverlayCreator";
  /**
   * Creator for the viewerArea
   */
  public static final String viewerCreatorClass = "com.fenvonor.jiveX.viewer.components.overlays.factories.ViewerOverlayCreator";
  /**
   * Creator for export
   */
  public static final String exportCreatorClass = "com.fenvonor.jiveX.viewer.components.overlays.factories.ExportOverlayCreator";
  /**
   * Creator for print output
   */
  public static final String printCreatorClass = "com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.PrintOverlayCreator";
  /**
   * Printout for paper print
   */
  public static final String paperPrintCreatorClass = "com.fenvonor.jiveX.viewer.components.overlays.factories.PaperPrintOverlayCreator";
  /**
   * Creator for screenshots
   */
  public static final String screenshotCreatorClass = "com.fenvonor.jiveX.viewer.components.overlays.factories.ScreenshotOverlayCreator";
  ///  action ids
  public static final int actionA = 0;
  /**
   * Action ids run consecutively from 0, like the view modes and slot ids. The groups share the
   * same values, so an int alone does not reveal which group it belongs to.
   */
  public static final int actionB = 1;
  public static final int actionC = 2;
  public static final int actionD = 3;
  public static final int actionE = 4;
  public static final int actionF = 5;
}
