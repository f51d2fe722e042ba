/*
 * Reacts to layout mode events by pushing the carried layout into the viewer's layout controller;
 * any other property change is ignored. Regular mode events, and events with no mode, first pass
 * through fitLayout. Layouts from a RegularLayoutModeEvent are then wrapped in MprLayoutDecorator,
 * which SectionLayoutController recognises when setting a layout. Fullscreen mode events are
 * applied unfitted, and only while the series model is in fullscreen.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.layout.RegularLayoutModeEvent;
import com.fenvonor.jiveX.viewer.model.layouts.AbstractLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.MprLayoutDecorator;

import java.beans.PropertyChangeEvent;

/**
 * Listener for layout changes
 */
class LayoutEventListener
  implements NamedPropertyListener {

  private ImageViewerPanel viewer;

  public LayoutEventListener(ImageViewerPanel viewer) {
    this.viewer = viewer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt instanceof LayoutModeEvent) {
      LayoutModeEvent le = (LayoutModeEvent)evt;
      Layout2 layout = le.getLayout();

      if (le.getType() == null || le.getType() == LayoutModeEvent.Mode.REGULAR_MODE) {
        Layout2 fittedLayout = viewer.getLayoutManager().fitLayout(layout);
        //Regular layout mode events get the MprLayoutDecorator.
        if (evt instanceof RegularLayoutModeEvent) {
          // The cast requires the fitted layout to be an AbstractLayout.
          fittedLayout = new MprLayoutDecorator((AbstractLayout)fittedLayout);
        }
        viewer.getLayoutManager().setLayout(fittedLayout);
      }
      else if (le.getType() == LayoutModeEvent.Mode.FULLSCREEN_MODE) {
        if (viewer.getSeriesModel().isFullscreen()) {
          viewer.getLayoutManager().setLayout(layout);
        }
      }
    }
  }

  @Override
  public String getName() {
    return "ImageViewer:layoutEventListener";
  }
}
