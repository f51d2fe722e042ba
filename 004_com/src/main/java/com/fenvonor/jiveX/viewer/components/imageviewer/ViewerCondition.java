package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.MainAccessor;

/**
 * A Condition to determine if a ImageViewerPanel is active and available.
 */
public interface ViewerCondition {
  
  /**
   * Check if the ImageViewerPanel is active...
   * @return true if it is active.
   */
  boolean isActiveFor(MainAccessor viewport, ImageViewerPanel view);

  /**
   * Check if the ImageViewerPanel is available ...
   * @return true if it is available
   */
  boolean isAvailableFor(MainAccessor viewport, ImageViewerPanel view);
}
