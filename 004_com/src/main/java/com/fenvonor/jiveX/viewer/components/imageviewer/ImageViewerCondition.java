/*
 * Treats a viewer as both active and available exactly when its workspace settings are enabled;
 * the viewport argument is not consulted.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.MainAccessor;

public class ImageViewerCondition implements ViewerCondition {

  @Override
  public boolean isActiveFor(MainAccessor viewport, ImageViewerPanel view) {
    return view.getWorkspace().getSettings().isEnabled();
  }

  @Override
  public boolean isAvailableFor(MainAccessor viewport, ImageViewerPanel view) {
    return view.getWorkspace().getSettings().isEnabled();
  }
}
