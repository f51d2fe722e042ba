package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationController;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;

/**
 * Ties the viewer conditions to the annotation controller's current handler.
 */
public class ViewerActiveCondition implements ViewerCondition {

  @Override
  public boolean isActiveFor(MainAccessor viewport, ImageViewerPanel view) {
    // Active only when the current handler is a SingleViewEditorHandler bound to this very view,
    // compared by identity.
    AnnotationController editor = viewport.getViewport();
    if  (editor.getCurrentHandler() instanceof SingleViewEditorHandler &&
        (view == ((SingleViewEditorHandler)editor.getCurrentHandler()).getImageView())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean isAvailableFor(MainAccessor viewport, ImageViewerPanel view) {
    // Available whenever a SingleViewEditorHandler is current, whichever view it is bound to.
    AnnotationController editor = viewport.getViewport();
    if  (editor.getCurrentHandler() instanceof SingleViewEditorHandler) {
      return true;
    }
    else {
      return false;
    }
  }
}
