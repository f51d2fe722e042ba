package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.model.layouts.ConfigLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Rectangle;
import java.util.List;

/**
 * Resizes the columns of a two-column-or-more COLUMN layout so that one column boundary lines up
 * with the edge between two monitors.
 */
public class LayoutFitter {

  private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.layoutLogger");

  private ImageViewerPanel viewer;

  public LayoutFitter(ImageViewerPanel viewer) {
    this.viewer = viewer;
  }

  /**
   * Try to fit the given layout to the given monitors.
   * @param layout a layout to fit
   * @param monitors a list of monitors.
   * @return returns the resized layout or the original layout, if something went wrong
   * @throws LayoutNotFittableException if the layout could not be fitted.
   */
  Layout2 fit(Layout2 layout, List<Monitor> monitors) throws LayoutNotFittableException {
    // Each early return hands back the same instance, not a copy.
    if (monitors == null || monitors.isEmpty()) return layout;
    // getLocationOnScreen below throws if the component is not showing, so this check must stay
    // ahead of it.
    if (!viewer.isShowing()) return layout;
    if (!layout.isAutoFitMonitor()) return layout;
    // Only reached for showing, auto-fit layouts; with no monitors nothing is thrown.
    if (!isFittableColumn(layout)) throw new LayoutNotFittableException();

    Rectangle bounds = viewer.getBounds();
    // getBounds is relative to the parent; the location is replaced with screen coordinates to
    // match the monitor rectangles.
    bounds.setLocation(viewer.getLocationOnScreen());
    if (monitors.size() > 2) {
      //If more than two screens are connected, no resize is performed
      return layout;
    }
    return fitToBounds(bounds, layout, monitors);
  }

  private Layout2 fitToBounds(Rectangle bounds, Layout2 layout, List<Monitor> monitors)
      throws LayoutNotFittableException{

    // Works on a copy so the caller's layout is never modified.
    Layout2 fitedLayout = copyLayout(layout);

    //No resize, if we are on one screen only.
    if (monitors.size() == 1) {
      // This copy has auto-fit switched off, unlike the resized result, which switches it back on.
      return fitedLayout;
    }

    float[] percent;
    try {
      percent = computeScreenPercentages(bounds, monitors);
    } catch (BoundsNotOnScreensException e) {
      LOGGER.warn("ImageViewer bounds not showing on screens. " +
      		"Layout fitting aborted." +
      		"\nImageViewer bounds: " + bounds + 
          "\nList of monitors" + monitors);
      //return original layout, if something went wrong.
      return layout;
    }
    
    ColumnResizer reize = new ColumnResizer(fitedLayout, percent);
    return reize.fitColumns();
  }

  /**
   * Copies a layout by turning it into xml and then again to layout.
   * @param layout the layout to copy
   * @return the copied layout.
   */
  private Layout2 copyLayout(Layout2 layout) {
    // The XML round trip yields an independent ConfigLayout.
    Layout2 copy = new ConfigLayout(layout.createXML());
    //The fit Monitor is disabled for the copy.
    copy.setAutoFitMonitor(false);
    return copy;
  }

  /**
   * Calculates the cover percentage of a rectangle for a list of monitors and puts them in an
   * array.
   * @throws BoundsNotOnScreensException if the given bounds do not intersect one of the monitors.
   */
  private float[] computeScreenPercentages(Rectangle bounds, List<Monitor> monitors)
      throws BoundsNotOnScreensException {
    // One entry per monitor, in list order. Only entry 0 is used later, by ColumnResizer.
    float[] percentages = new float[monitors.size()];
    for (int i = 0; i < monitors.size(); i++) {
      Monitor monitor = monitors.get(i);
      Rectangle monitorRect = monitor.getScreenRect();
      Rectangle intersected = monitorRect.intersection(bounds);
      // Rectangle.intersection gives a negative width or height when there is no overlap.
      if (intersected.width < 0 || intersected.height < 0) {
        throw new BoundsNotOnScreensException();
      }
      // The share of the viewer's width on this monitor, in percent. Example: a 2000 px wide
      // viewer with 1200 px on this monitor gives 60.0.
      float ratio = (float)intersected.width / (float)bounds.width;
      float percentage = ratio * 100.0f;
      percentages[i] = percentage;
    }
    return percentages;
  }

  private boolean isFittableColumn(Layout2 layout) {
    return layout.getColumnCount() > 1 &&
           LayoutOrientation.COLUMN.equals(layout.getOrientation());
  }
}
