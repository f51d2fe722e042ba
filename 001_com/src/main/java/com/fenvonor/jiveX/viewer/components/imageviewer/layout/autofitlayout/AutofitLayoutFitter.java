/*
 * Screen fitter that adjusts a copy of a layout so a column boundary falls at the share of viewer
 * width shown on the first occupied monitor. It applies only when the autofit action is enabled
 * and selected and a column layout has more than one major entry. It measures how much of the
 * viewer's width lies on each occupied monitor and passes those percentages to
 * LayoutProportionAdjuster, which moves the boundary and locks the layout.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutScreenFitter;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.BoundsNotOnScreensException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

/**
 * <p>
 * This class performs an autofit layout. It splits each dynamic row or column
 * at a fixed position, so that the start of the layout can be seen fully on
 * screen.
 * </p>
 */
public class AutofitLayoutFitter extends LayoutScreenFitter {

  public AutofitLayoutFitter(Component component) { super(component); }

  @Override
  protected Layout fitLayout(Rectangle boundsImageViewer, Layout layout,
      List<Monitor> occupiedMonitors) throws LayoutNotFittableException {

    Layout newLayout = copyLayout(layout);

    // With a single monitor no screen edge crosses the viewer, so the unchanged copy is returned.
    if (occupiedMonitors.size() == 1)
      return newLayout;

    float[] screenRatios;
    try {
      screenRatios = computeScreenRatios(boundsImageViewer, occupiedMonitors);
    } catch (BoundsNotOnScreensException e) {
      layoutLogger
          .debug("Bounds not showing on screens. Layout fitting aborted.\n"
              + "ImageViewer bounds: " + boundsImageViewer + "\n"
              + "List of monitors" + occupiedMonitors);
      // Returns the caller's layout rather than the copy, so no fitted changes leave this method.
      return layout;
    }

    LayoutProportionAdjuster adjuster =
        new LayoutProportionAdjuster(newLayout, screenRatios);
    return adjuster.adjust();
  }

  @Override
  protected boolean isAutofitApplicable(Layout layout) {
    return isAutofitEnabled() && (layout.getMajorCount() > 1)
        && LayoutDirection.COLUMN.equals(layout.getDirection());
  }

  protected boolean isAutofitEnabled() {
    BaseAction action =
        ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT)
            .getAction("CMD_LAYOUT_SERIES_AUTOFIT");
    return (action != null) && action.isEnabled() && action.isSelected3();
  }

  /**
   * Computes the percentage of the viewer width shown on each monitor.
   */
  private float[] computeScreenRatios(Rectangle boundsImageViewer,
      List<Monitor> occupiedMonitors) throws BoundsNotOnScreensException {
    float[] screenRatios = new float[occupiedMonitors.size()];

    for (int idx = 0; idx < occupiedMonitors.size(); idx++) {
      Monitor m = occupiedMonitors.get(idx);
      Rectangle _inter = m.getScreenRect().intersection(boundsImageViewer);
      // java.awt.Rectangle.intersection yields a negative width or height when the rectangles do
      // not overlap, so any monitor without overlap aborts the whole fit.
      if (_inter.width < 0 || _inter.height < 0) {
        throw new BoundsNotOnScreensException();
      } else {
        // Example: a viewer 2000 pixels wide with 1500 pixels on this monitor gives 75.0, and the
        // adjuster later divides this by 100.
        float percent = (_inter.width / (float) boundsImageViewer.width)
            * 100;
        screenRatios[idx] = percent;
      }
    }
    return screenRatios;
  }
}
