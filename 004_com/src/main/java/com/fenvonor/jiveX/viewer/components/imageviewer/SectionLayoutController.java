package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.MprLayoutDecorator;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import java.util.Vector;

/**
 * Controller for fullscreen. Only MprLayoutDecorator layouts change the image panels and cutline
 * sections.
 */
public class SectionLayoutController extends AbstractLayoutController {

  public SectionLayoutController(ImageViewerPanel viewer, ScreenHelper screens) {
    super(viewer, screens);
  }

  @Override
  public void setLayout(Layout2 layout) {
    // Repeated here because super.setLayout stores the layout, and that would make this check pass
    // for the steps below.
    if ((layout == null) || layout.equals(getLayout())) return;

    super.setLayout(layout);
    getUpdater().setLayout(layout);
    //When we're switching to mpr, we have to add some components.
    if (layout instanceof MprLayoutDecorator) {
      applySectionLayout(layout);
    }
    rebuildContent();
  }
  
  /**
   * Always writes the fullscreen slot, whatever the updater's fullscreen state.
   */
  void applySectionLayout(Layout2 layout) {
    //we are in fullscreen and set a new layout
    //this also stores the layout!!!
    ViewingSectionLayoutManager.getInstance().setFullscreenLayout(layout);
    // Panels must exist for every cell before the sections are passed to the cutline manager.
    ensureComponents(layout);
    
    Vector<ViewingSectionModel> sections = getUpdater().getSections();
    registerSections(sections);
    unregisterSections(sections);
  }

  void registerSections(Vector<ViewingSectionModel> sections) {
    CutlineViewportManager.getInstance().removeSections(sections);
  }

  void unregisterSections(Vector<ViewingSectionModel> sections) {
    CutlineViewportManager.getInstance().applyCutlines(sections);
  }

  /**
   * Only adds panels up to the cell count. Surplus panels are kept, unlike in
   * SimpleLayoutController.
   */
  void ensureComponents(Layout2 layout) {
    int currentComponentCount = getViewer().getImagePanels().size();
    if(currentComponentCount < layout.getCellCount()) {
      for (int i = currentComponentCount; i < layout.getCellCount(); i++) {
          ScrollableViewingSection panel = getViewer().createImagePanel(i);
          getViewer().getImagePanels().add(panel);
      }
    }

    
    // An active scout tool refreshes its model so it reflects the changed panels.
    ViewerMouseTool tool = getViewer().getViewer().getViewport().getCurrentHandler();
    if(tool instanceof CurveContextMenu) {
      CurveContextMenu scoutTool = (CurveContextMenu)tool;
      scoutTool.getScoutModel().refresh();
    }
  }
}
