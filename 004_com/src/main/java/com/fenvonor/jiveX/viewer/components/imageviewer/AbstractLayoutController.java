/*
 * Shared base for the layout controllers: holds the viewer panel, its series model, a LayoutFitter
 * and a ScreenHelper, and keeps the last layout that was set. fitLayout hands a layout, with the
 * monitors covering the viewer, to LayoutFitter. setLayout skips null or equal layouts and
 * registers the layout with the ViewingSectionLayoutManager as fullscreen or regular, according to
 * the series model. It then records the layout so the next equality check sees it. Subclasses
 * extend setLayout and use rebuildContent to swap in a freshly laid out grid panel.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractLayoutController
  implements LayoutController {

  /**
   * Upper bound passed to ScreenHelper when listing monitors; LayoutFitter leaves the layout
   * unchanged anyway once more than two are found.
   */
  private static final int MAX_MONITORS = 10;
  
  protected static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.layoutLogger");
  
  private ImageViewerPanel viewer;

  private ImageViewerModel updater;

  private Layout2 layout;

  private LayoutFitter fitter;

  private ScreenHelper screens;

  public AbstractLayoutController(ImageViewerPanel viewer, ScreenHelper screens) {
    this.screens = screens;
    setViewer(viewer);
    // The series model is taken from the viewer, so the viewer must not be null and must already
    // have its model.
    setUpdater(viewer.getSeriesModel());
    fitter = new LayoutFitter(viewer);
  }

  /**
   * Fit the given layout to the focus monitor.
   * If the ImageViewerPanel is not yet in showing mode, the same layout is returned.
   * @param layout the layout to be fitted
   * @return the modified layout - or the original layout if it could not be fitted.
   */
  @Override
  public Layout2 fitLayout(Layout2 layout) {
    if (layout == null) return null;

    Layout2 fittableLayout = layout;
    try {
      // Layouts that are not column layouts with more than one column raise the exception. The
      // fitter returns its input untouched when no monitors are found, the viewer is not showing,
      // auto fit is off or more than two monitors are present.
      fittableLayout = fitter.fit(layout, getMonitors());
    } catch (LayoutNotFittableException e) {
      LOGGER.warn("This layout is not valid for fitting to screen bounds. " +
          "Only Column layouts with more than one ViewingSection can be fitted." +
          "\n" +
          layout);
    }

    return fittableLayout;

  }

  @Override
  public void setLayout(Layout2 layout) {
    // Equality is checked against the stored layout, so setting the current layout again does
    // nothing.
    if ((layout == null) || layout.equals(getLayout())) return;

    // applyLayout runs before storeLayout. A subclass that checks getLayout() must do so before
    // calling this method, because afterwards getLayout() already equals the new layout.
    applyLayout(layout);
    storeLayout(layout);
  }

  @Override
  public Layout2 getLayout() {
    return layout;
  }

  @Override
  public void reset() {
  }

  protected void rebuildContent() {
    // Old children are removed first, then layoutPanel builds a replacement panel that is
    // installed as the grid panel and invalidated so the next validation lays it out.
    getViewer().getGridPanel().removeAll();
    JPanel panel = getViewer().layoutPanel(getViewer().getGridPanel(), false, 0, null, null);
    getViewer().setGridPanel(panel);
    panel.invalidate();
  }

  protected void applyLayout(Layout2 layout) {
    // The series model's fullscreen flag decides which slot of the shared manager receives the
    // layout.
    if (getUpdater().isFullscreen()) {
      getLayouts().setFullscreenLayout(layout);
    }
    else {
      getLayouts().setRegularLayout(layout);
    }
  }

  ViewingSectionLayoutManager getLayouts() {
    return ViewingSectionLayoutManager.getInstance();
  }

  protected List<Monitor> getMonitors() {
    return screens.getMonitors(viewer, MAX_MONITORS);
  }

  protected void storeLayout(Layout2 layout) {
    this.layout = layout;
  }

  protected ImageViewerModel getUpdater() {
    return updater;
  }

  void setUpdater(ImageViewerModel updater) {
    this.updater = updater;
  }

  protected ImageViewerPanel getViewer() {
    return viewer;
  }

  protected void setViewer(ImageViewerPanel viewer) {
    this.viewer = viewer;
  }

  protected LayoutFitter getFitter() {
    return fitter;
  }

  protected ScreenHelper getScreenHelper() {
    return screens;
  }
}
