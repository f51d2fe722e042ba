/*
 * Base layout handler for an image viewer panel. Setting a layout registers it with the shared
 * ViewingSectionLayoutManager, passes it on through setLayout2 and announces it with a
 * LayoutEvent. Subclasses reach the viewer and its series model through the protected getters and
 * call refreshPanel to rebuild the content panel.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.base;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.AbstractLayoutHandler;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import javax.swing.JPanel;

public class DefaultLayoutHandler extends AbstractLayoutHandler {

  private ImageViewerPanel viewer;
  private ImageViewerModel viewerModel;

  public DefaultLayoutHandler(ImageViewerPanel viewer, ScreenHelper screenHelper) {
    super(viewer, screenHelper);
    this.viewer = viewer;
    // The model is read once here, so later changes need setViewerModel.
    this.viewerModel = viewer.getSeriesModel();
  }

  @Override
  public void setLayout(Layout layout) {
    // Null and unchanged layouts are ignored, so neither the controller update nor the event
    // happens.
    if (layout == null) {
      return;
    } else if (layout.equals(getLayout())) {
      return;
    }

    updateLayoutController(layout);

    setLayout2(layout);

    fireLayoutEvent();
  }

  private void fireLayoutEvent() {
    LayoutEvent _event =
        new LayoutEvent(
            LayoutEvent.LayoutEventType.NEW_LAYOUT_SET, this.getLayout());
    // Without an active thumbnail no event is dispatched, because that thumbnail serves as the
    // event source.
    if (getViewer().getActiveThumbnail() != null) {
      _event.setSource(getViewer().getActiveThumbnail());
      EventRegistry.dispatch(_event);
    }
  }

  protected void refreshPanel() {
    JPanel contentPanelNew = getViewer().getContentPanel();
    // The panel is cleared first so layoutPanels starts from an empty panel.
    contentPanelNew.removeAll();
    contentPanelNew =
        getViewer().layoutPanels(contentPanelNew, false, 0, null, null);
    getViewer().setContentPanel(contentPanelNew);
    contentPanelNew.invalidate();
  }

  protected void updateLayoutController(Layout layout) {
    // With several series the layout is only marked pending; otherwise it becomes current at once.
    if (getViewerModel().hasMultipleSeries()) {
      getLayoutController().setPendingLayout(layout);
    } else {
      getLayoutController().setCurrentLayout(layout);
    }
  }

  ViewingSectionLayoutManager getLayoutController() {
    return ViewingSectionLayoutManager.getInstance();
  }

  protected ImageViewerModel getViewerModel() {
    return viewerModel;
  }

  void setViewerModel(ImageViewerModel viewerModel) {
    this.viewerModel = viewerModel;
  }

  protected ImageViewerPanel getViewer() {
    return viewer;
  }

  protected void setViewer(ImageViewerPanel viewer) {
    this.viewer = viewer;
  }
}
