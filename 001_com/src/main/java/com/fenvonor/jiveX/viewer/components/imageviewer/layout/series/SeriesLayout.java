/*
 * Applies a layout to an image viewer panel. The base handler and the viewer model are updated
 * first. MPR-decorated layouts then also create any missing thumbnails, hand the layout to the
 * layout manager as pending, and redo the cutlines of the model's sections. Finally the panel is
 * refreshed.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.series;

import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.MprLayoutDecorator;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import java.util.List;

public class SeriesLayout extends DefaultLayoutHandler {

    public SeriesLayout(ImageViewerPanel viewer, ScreenHelper screenHelper) {
        super(viewer, screenHelper);
    }

    @Override
    public void setLayout(Layout layout) {
        // A null layout, or one equal to the current layout, is ignored, so repeated calls don't
        // trigger a refresh.
        if (layout == null || layout.equals(getLayout())) {
            return;
        }
        super.setLayout(layout);
        getViewerModel().applyLayout(layout);
        if (layout instanceof MprLayoutDecorator) {
            applyLayout(layout);
        }
        // The refresh runs for every accepted layout, whether or not it is MPR-decorated.
        refreshPanel();
    }

    /**
     * The pending layout is set before any thumbnails are created. Cutlines are removed for the
     * current sections before they are reloaded.
     */
    void applyLayout(Layout layout) {
        ViewingSectionLayoutManager.getInstance().setPendingLayout(layout);
        populateViews(layout);
        List<ViewingSectionModel> sections = getViewerModel().getSections();
        registerViews(sections);
        unregisterViews(sections);
    }

    void registerViews(List<ViewingSectionModel> sections) {
        CutlineViewportManager.getInstance().removeCutlines(sections);
    }

    void unregisterViews(List<ViewingSectionModel> sections) {
        CutlineViewportManager.getInstance().reloadCutlines(sections);
    }

    /**
     * The thumbnail list only grows, up to the layout's cell count. With 4 thumbnails and 6 cells,
     * thumbnails 4 and 5 are created. When there are more thumbnails than cells, nothing is
     * removed.
     */
    void populateViews(Layout layout) {
        int idx = getViewer().getThumbnails().size();

        if (idx < layout.getCellCount()) {
            for (int i = idx; i < layout.getCellCount(); i++) {
                ScrollableViewingSection panel = getViewer().createThumbnail(i);
                getViewer().getThumbnails().add(panel);
            }
        }

        // If a curve context menu is the active viewport handler, its grid model is refreshed so
        // it sees the new cells.
        if (getViewer().getViewContext().getViewport().getActiveHandler() instanceof CurveContextMenu) {
            CurveContextMenu contextmenu = (CurveContextMenu)getViewer().getViewContext().getViewport().getActiveHandler();
            if (contextmenu.getGridModel() != null)
                contextmenu.getGridModel().refresh();
        }
    }
}
