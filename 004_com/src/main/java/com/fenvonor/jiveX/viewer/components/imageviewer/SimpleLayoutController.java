/*
 * Regular mode layout controller: after the base class records the layout and the series model
 * receives it, the image panel list is grown or shrunk to one panel per layout cell and the grid
 * is rebuilt.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.tools.awt.screen.ScreenHelper;

public class SimpleLayoutController extends AbstractLayoutController {
  
  public SimpleLayoutController(ImageViewerPanel viewer) {
    super(viewer, new ScreenHelper());
  }

  @Override
  public void setLayout(Layout2 layout) {
    // Repeated guard: the base method's early return would not stop the model update and rebuild
    // below.
    if ((layout == null) || layout.equals(getLayout())) return;
    super.setLayout(layout);
    getUpdater().setLayout(layout);
    adjustComponentCount(layout);
    rebuildContent();
  }

  private void adjustComponentCount(Layout2 layout) {
    int neededComponentCount = layout.getCellCount();
    int viewCount = getViewer().getImagePanels().size();
    // Equal counts fall through to removeComponents, whose loop then runs zero times.
    if (neededComponentCount > viewCount) {
      addComponents(neededComponentCount, viewCount);
    } else {
      removeComponents(neededComponentCount, viewCount);
    }
  }

  private void addComponents(int neededComponentCount, int viewCount) {
    for (int i = viewCount; i < neededComponentCount; i++) {
      ScrollableViewingSection panel = getViewer().createImagePanel(i);
      getViewer().getImagePanels().add(panel);
    }
  }

  private void removeComponents(int neededComponentCount, int viewCount) {
    // Walks down from the end so the remaining indices stay valid: with 5 panels and 3 cells,
    // index 4 is removed, then index 3.
    for (int i = viewCount - 1; i >= neededComponentCount; i--) {
      ScrollableViewingSection panel = getViewer().getImagePanel(i);
      getViewer().getImagePanels().remove(i);
      // The panel is disposed only after it is out of the list.
      panel.dispose();
    }
  }
}
