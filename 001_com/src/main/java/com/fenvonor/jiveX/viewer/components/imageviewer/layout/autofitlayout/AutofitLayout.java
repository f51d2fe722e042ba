/*
 * Layout handler that records a new layout through the base handler and applies it to the viewer
 * model. It then grows or shrinks the viewer's thumbnail list to the layout's cell count and
 * rebuilds the content panel.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.ScreenHelper;

public class AutofitLayout extends DefaultLayoutHandler {

  public AutofitLayout(ImageViewerPanel oViewer) {
    super(oViewer, new ScreenHelper());
  }

  @Override
  public void setLayout(Layout newLayout) {
    // Same check as in the base class, repeated here so an unchanged layout also skips the model
    // update and the panel rebuild.
    if ((newLayout == null) || newLayout.equals(getLayout())) {
      return;
    }

    super.setLayout(newLayout);
    getViewerModel().applyLayout(newLayout);
    // Runs before refreshPanel so the rebuild sees the resized thumbnail list.
    syncItemCount(newLayout);

    refreshPanel();
  }

  private void syncItemCount(Layout newLayout) {
    int cellCount = newLayout.getCellCount();
    int thumbCount = getViewer().getThumbnails().size();

    // Equal counts go to removeItems, whose loop then runs zero times; for example, 4 cells and 6
    // thumbnails remove indexes 5 and 4.
    if (cellCount > thumbCount) {
      addItems(cellCount, thumbCount);
    } else {
      removeItems(cellCount, thumbCount);
    }

  }

  private void addItems(int itemCount, int itemCountCurrent) {
    for (int i = itemCountCurrent; i < itemCount; i++) {
      ScrollableViewingSection comp = getViewer().createThumbnail(i);
      getViewer().getThumbnails().add(comp);
    }
  }

  private void removeItems(int itemCount, int itemCountCurrent) {
    // Walks from the end so the lower indexes stay valid while removing, and disposes each section
    // once it has left the list.
    for (int i = itemCountCurrent - 1; i >= itemCount; i--) {
      ScrollableViewingSection comp = getViewer().getThumbnail(i);
      getViewer().getThumbnails().remove(i);
      comp.dispose();
    }
  }
}
