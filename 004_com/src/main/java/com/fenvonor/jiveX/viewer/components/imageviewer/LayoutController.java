package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.model.layouts.Layout2;

/**
 * Applies layouts to an ImageViewerPanel and remembers the one applied.
 */
public interface LayoutController {

  /**
   * Fit the given layout to the focus monitor.
   * If the ImageViewerPanel is not yet in showing mode, the same layout is returned.
   * @param layout the layout to be fitted
   * @return the modified layout - or the original layout if it could not be fitted.
   */
  Layout2 fitLayout(Layout2 layout);
  
  void setLayout(Layout2 layout);
  
  Layout2 getLayout();
  
  void reset();
}
