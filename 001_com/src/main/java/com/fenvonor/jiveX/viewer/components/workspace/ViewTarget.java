/*
 * Pairs an image viewer model with a type, TYPE_PRIMARY or TYPE_SECONDARY, for
 * WorkspaceTargetListener.onTargetChanged; the constructor accepts any int.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

public class ViewTarget {
  public static final int TYPE_PRIMARY = 1;
  public static final int TYPE_SECONDARY = 2;

  private int type;
  private ImageViewerModel viewer;

  public ViewTarget(int type, ImageViewerModel viewer) {
    this.type = type;
    this.viewer = viewer;
  }

  public int getType() {
    return type;
  }

  public ImageViewerModel getViewer() {
    return viewer;
  }
}
