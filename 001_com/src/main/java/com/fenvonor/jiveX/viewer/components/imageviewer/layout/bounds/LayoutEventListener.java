/*
 * Turns layout events from the image viewer into a new layout on the panel's layout manager.
 * propertyChange ignores other property changes, notes the active thumbnail and its scroll value,
 * then picks a branch by event type. Most branches run a fitter over the manager's current layout
 * and set the result, and every branch except the regular one then scrolls a thumbnail back to the
 * top through resetSelection. Types with no branch, and drag or percent events of the wrong class,
 * change nothing.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.fit.OrientedFitLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section.HeightDivisionLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section.WidthDivisionLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink.PrimaryShrinkLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink.SecondaryShrinkLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.border.resize.PercentBorderOperation;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.layoutevent.DragLayoutEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutChangeEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.PercentLayoutEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSelection;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.layouts.AbstractLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.MprLayoutDecorator;
import com.fenvonor.jiveX.viewer.model.layouts.PresetLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Implements behavior for {@link LayoutEvent}.
 */
public class LayoutEventListener implements NamedPropertyListener {

    /**
     * The panel whose layout manager, thumbnails and series model this listener reads and updates.
     */
    private ImageViewerPanel v;

    public LayoutEventListener(ImageViewerPanel v) {

        this.v = v;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (!(evt instanceof LayoutEvent)) {
            return;
        }

        // Captured before the layout changes so that resetSelection can later reset this
        // thumbnail; it may be null.
        ScrollableViewingSection thumb = v.getActiveThumbnail();

        // Scroll position of that thumbnail, or 0 without one; it is used only as a fallback
        // thumbnail index in resetSelection.
        int tab = selectedIndex(thumb);

        final LayoutEvent layoutEvent = (LayoutEvent) evt;

        final Layout layout = layoutEvent.getLayout();

        // A missing type is treated like REGULAR_MODE. This is the only path that fits the event's
        // own layout instead of the manager's current one, and the only one that skips
        // resetSelection.
        if (layoutEvent.getType() == null || layoutEvent.getType() == LayoutEvent.LayoutEventType.REGULAR_MODE) {
            applyLayout(evt, layout);
        } else if (layoutEvent.getType() == LayoutEvent.LayoutEventType.AUTOFIT) {
            // AUTOFIT leaves the event's layout unused and lets the panel recompute its layout.
            v.updateLayout();
            resetSelection(thumb, tab);
        } else if (LayoutEvent.LayoutEventType.UNDO_LAYOUT == layoutEvent.getType()) {
            /* set undo window layout to layout manager */
            final Layout undoWindowLayout = ViewingSectionLayoutManager.getInstance().getSectionFallbackLayout();
            // Undo rebuilds the manager singleton's fallback layout from its XML, so the panel
            // gets a new PresetLayout object rather than the stored instance; redo below does the
            // same with the current section layout.
            final PresetLayout commandLayout = new PresetLayout(undoWindowLayout.createXML());
            v.getLayoutManager().setLayout(commandLayout);
            resetSelection(thumb, tab);
        } else if (LayoutEvent.LayoutEventType.REDO_LAYOUT == layoutEvent.getType()) {
            /* set redo window layout to layout manager */
            final Layout redoWindowLayout = ViewingSectionLayoutManager.getInstance().getSectionLayout();
            final PresetLayout commandLayout = new PresetLayout(redoWindowLayout.createXML());

            v.getLayoutManager().setLayout(commandLayout);
            resetSelection(thumb, tab);
        } else if ((layoutEvent.getType() == LayoutEvent.LayoutEventType.DRAG_LAYOUT) && (layoutEvent instanceof DragLayoutEvent)) {
            DragLayoutEvent layout_event = (DragLayoutEvent) layoutEvent;
            // The drag fitter gets the bounds, point and index carried by the event and is applied
            // to the manager's current layout.
            var result = new OrientedFitLayout(v, new ScreenHelper(), layout_event.getBounds(), layout_event.getPoint(), layout_event.getIndex()).fit(v.getLayoutManager().getLayout());
            v.getLayoutManager().setLayout(result);
            resetSelection(thumb, tab);
        } else if (layoutEvent.getType() == LayoutEvent.LayoutEventType.ADD_ROW) {

            // Row and column events each run a fitter built from just the panel and a fresh
            // ScreenHelper: HeightDivisionLayout adds a row, SecondaryShrinkLayout removes one,
            // and WidthDivisionLayout and PrimaryShrinkLayout do the same for columns.
            var result = new HeightDivisionLayout(v, new ScreenHelper()).fit(v.getLayoutManager().getLayout());
            v.getLayoutManager().setLayout(result);
            resetSelection(thumb, tab);

        } else if (layoutEvent.getType() == LayoutEvent.LayoutEventType.REMOVE_ROW) {

            var result = new SecondaryShrinkLayout(v, new ScreenHelper()).fit(v.getLayoutManager().getLayout());
            v.getLayoutManager().setLayout(result);
            resetSelection(thumb, tab);

        } else if (layoutEvent.getType() == LayoutEvent.LayoutEventType.ADD_COLUMN) {

            var result = new WidthDivisionLayout(v, new ScreenHelper()).fit(v.getLayoutManager().getLayout());
            v.getLayoutManager().setLayout(result);
            resetSelection(thumb, tab);

        } else if (layoutEvent.getType() == LayoutEvent.LayoutEventType.REMOVE_COLUMN) {

            var result = new PrimaryShrinkLayout(v, new ScreenHelper()).fit(v.getLayoutManager().getLayout());
            v.getLayoutManager().setLayout(result);
            resetSelection(thumb, tab);

        } else if ((layoutEvent.getType() == LayoutEvent.LayoutEventType.PERCENT_LAYOUT) && (layoutEvent instanceof PercentLayoutEvent)) {
            PercentLayoutEvent percent_layout_event = (PercentLayoutEvent) layoutEvent;
            // The event's index is passed as the edge to move; PercentBorderLayout returns the
            // layout unchanged when that edge is 0.
            var result = new PercentBorderOperation(v, percent_layout_event.getIndex(), percent_layout_event.getPercent(), new ScreenHelper()).fit(v.getLayoutManager().getLayout());
            v.getLayoutManager().setLayout(result);
            resetSelection(thumb, tab);
        }

    }

    private int selectedIndex(ScrollableViewingSection thumb) {
        int tab = 0;

        if (thumb != null) {
            tab = thumb.getLayoutModel().getScrollModel().getValue();
        }

        return tab;
    }

    private void applyLayout(PropertyChangeEvent evt, final Layout layout) {
        /* apply new layout */
        final Layout manager_layout = v.getLayoutManager().fit(layout);

        final Layout result;

        // Only LayoutChangeEvent results are wrapped in MprLayoutDecorator, and the cast needs the
        // fitted layout to be an AbstractLayout.
        if (evt instanceof LayoutChangeEvent) {
            result = new MprLayoutDecorator((AbstractLayout) manager_layout);
        } else {
            result = manager_layout;
        }


        var model = v.getSeriesModel();
        // With deferred updates, overlays are refreshed at once, while setting the layout and
        // rebuilding the thumbnail tree selection wait for a later turn of the Swing event thread.
        if (model.isUpdateDeferred()) {
            WorkspaceModel workspace = model.getWorkspace();
            ThumbnailSelection t = workspace.getThumbnailTreeController();
            workspace.refreshOverlays();

            SwingUtilities.invokeLater(() -> {
                v.getLayoutManager().setLayout(result);
                t.clearSelectedItems();
                // Rebuilds the selection from scratch: each thumbnail adds the image of at most
                // one active panel, whichever findAny returns.
                v.getThumbnails().forEach((thumb) -> Arrays.stream(thumb.getPanels()).filter(vp -> vp.getModel().isActive()).findAny()
                        .ifPresent(vp -> t.addSelectedItem(vp.getImage())));
            });

        } else {
            v.getLayoutManager().setLayout(result);
        }

    }

    /**
     * Scrolls the captured thumbnail to 0 when it has a scroll model. Otherwise it falls back to
     * the thumbnail one before the saved index, so tab 3 resolves to thumbnail 2 and tab 0 stays
     * 0.
     */
    private void resetSelection(ScrollableViewingSection thumb, int tab) {
        if (thumb != null && thumb.getLayoutModel().getScrollModel() != null) {
            thumb.getLayoutModel().getScrollModel().setValue(0);
        } else {
            if (tab > 0) {
                tab--;
            }

            ScrollableViewingSection thumb2 = v.getThumbnail(tab);
            if (thumb2 != null && thumb2.getLayoutModel().getScrollModel() != null) {
                thumb2.getLayoutModel().getScrollModel().setValue(0);
            }
        }
    }


    @Override
    public String getName() {
        // Fixed name under which this listener is identified through NamedPropertyListener.
        return "ImageViewer:layoutEventListener";
    }

}
