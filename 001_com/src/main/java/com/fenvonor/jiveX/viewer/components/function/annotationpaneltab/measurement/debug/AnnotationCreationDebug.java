package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.debug;

import com.fenvonor.dicomTk.model.internalpstate.annotation.AnnotationTracker;
import com.fenvonor.jiveX.tools.report.TextReport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Debugging class specifically for the annotation creation workflow.
 */
public class AnnotationCreationDebug implements TextReport {

  static final String DEBUG_NAME = "annotationCreation";
  static final String DEBUG_DESCRIPTION = "Output of debug information during annotation creation.";

  /**
   * Uses the same logger category name as MeasurementNotifier.
   */
  static Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");
  static AnnotationCreationDebug instance = null;
  static AnnotationTracker dicomDebug;

  private boolean enabled = false;

  /**
   * PRIVATE constructor as singleton pattern.
   */
  private AnnotationCreationDebug() {
  }

  /**
   * Get instance.
   *
   * @return debugger instance
   */
  public static AnnotationCreationDebug getInstance() {

    // dicomDebug is assigned along with the first instance. Instances come only from here, so
    // print and disable always find the tracker set.
    if (instance == null) {
      instance = new AnnotationCreationDebug();
      dicomDebug = AnnotationTracker.getInstance();
    }

    return instance;
  }

  /**
   * Get header.
   *
   * @return debug header
   */
  @Override
  public String getHeader() {

    return DEBUG_NAME;
  }

  /**
   * Get footer.
   *
   * @return debug footer
   */
  @Override
  public String getFooter() {

    return DEBUG_DESCRIPTION;
  }

  /**
   * Enables the debugging here and in the annotation tracker.
   */
  @Override
  public void print(Object[] arg0) {

    // The argument array is ignored. Calling print is the switch that turns debugging on, both
    // here and in the tracker.
    setEnabled(true);
    dicomDebug.setEnabled(true);
  }

  /**
   * Disable the debug.
   */
  public void disable() {

    setEnabled(false);
    dicomDebug.setEnabled(false);
  }

  /**
   * Set enabled.
   *
   * @param enabled true for enabled
   */
  private void setEnabled(boolean enabled) {

    this.enabled = enabled;
  }

  /**
   * Is enabled.
   *
   * @return true for enabled
   */
  public boolean isEnabled() {

    return this.enabled;
  }


  /**
   * Log point click.
   *
   * @param point2D mouse click position
   * @param message message
   */
  public void logPointClick(Point point2D, String message) {

    // The enabled flag is not checked here, so this logs at warn level whenever it is called. A
    // null point throws NullPointerException.
    logger.warn(
        "{}{}. {} Mouse click position: x = {} ; y = {}",
        System.lineSeparator(),
        message,
        System.lineSeparator(),
        point2D.getX(),
        point2D.getY());
  }

  /**
   * Log coordinate.
   *
   * @param coordinate2D mouse click position in annotation coordinates
   * @param message message
   */
  public void logAnnotationCoordinate(Point2D.Double coordinate2D, String message) {

    // Like logPointClick, this logs at warn level whatever the enabled flag is.
    logger.warn(
        "{}{}. {} Mouse click annotation coordinate position: x = {} ; y = {}",
        System.lineSeparator(),
        message,
        System.lineSeparator(),
        coordinate2D.getX(),
        coordinate2D.getY());
  }

  /**
   * Log pixel spacing.
   *
   * @param spacingU pixel spacing in x
   * @param spacingV pixel spacing in y
   * @param message message
   */
  public void logPixelSpacing(double spacingU, double spacingV, String message) {

    // Spacing values are logged as given, with no unit conversion.
    logger.warn(
        "{}{}. {} Pixel spacing: x = {} ; y = {}",
        System.lineSeparator(),
        message,
        System.lineSeparator(),
        spacingU,
        spacingV);
  }
}
