/*
 * Chooses the controller by mode: fullscreen gets a SectionLayoutController with its own
 * ScreenHelper, otherwise a SimpleLayoutController, which creates a ScreenHelper itself.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.tools.awt.screen.ScreenHelper;

public class LayoutControllerFactory {
  
  public static LayoutController createController(ImageViewerPanel viewer, boolean fullscreen) {
    if(fullscreen) {
      return new SectionLayoutController(viewer, new ScreenHelper());
    } else {
      return new SimpleLayoutController(viewer);
    }
  }

}
