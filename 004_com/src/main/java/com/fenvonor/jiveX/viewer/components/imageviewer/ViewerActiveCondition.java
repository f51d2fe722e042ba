/*
 * Ties viewer state to the editor's active handler: a viewer is available whenever that handler is
 * a SingleViewEditorHandler, and active only when that handler's image view is this very viewer.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;

public class ViewerActiveCondition implements ViewerCondition {

  @Override
  public boolean isActiveFor(MainAccessor viewport, ImageViewerPanel view) {
    AnnotationEditor editor = viewport.getViewport();
    // Reference comparison: an equal but different view object does not count.
    if  (editor.getActiveHandler() instanceof SingleViewEditorHandler &&
        (view == ((SingleViewEditorHandler)editor.getActiveHandler()).getImageView())) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean isAvailableFor(MainAccessor viewport, ImageViewerPanel view) {
    AnnotationEditor editor = viewport.getViewport();
    if  (editor.getActiveHandler() instanceof SingleViewEditorHandler) {
      return true;
    }
    else {
      return false;
    }
  }
}
