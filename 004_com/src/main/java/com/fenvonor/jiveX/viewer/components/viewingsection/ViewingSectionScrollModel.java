/*
 * Mirrors the section's scroll range model into a second DefaultBoundedRangeModel and pushes
 * scroll changes made here back to it. rangeChangeListener copies the section's range into this
 * model with syncing cleared, so the change event that follows only triggers an optional immediate
 * refresh. Any other change snaps the value to a page start, lets SliceSyncController move other
 * sections when a shortcut key or scroll synchronization asks for it, and writes the value back
 * with listening cleared, so the echo from the section's model is ignored.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerKeys;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.SliceSyncController;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.Refreshable;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.ViewerFactory;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewingSectionScrollModel extends DefaultBoundedRangeModel {
    private BoundedRangeModel rangeModel;
    private ViewingSectionModel viewingSectionModel;
    /**
     * Cleared while this model writes into rangeModel, so rangeChangeListener does not copy the
     * value straight back.
     */
    private boolean listening = true;
    /**
     * Cleared while values are copied from rangeModel, so viewportChangeListener tells a copy
     * apart from a user scroll.
     */
    private boolean syncing = true;

    private ChangeListener rangeChangeListener = new ChangeListener() {
        @Override
        public void stateChanged(final ChangeEvent ev) {
            if (!ViewingSectionScrollModel.this.listening) {
                return;
            }
            ViewingSectionScrollModel.this.syncing = false;
            ViewingSectionScrollModel.this.syncFromViewingSection();
            ViewingSectionScrollModel.this.syncing = true;
        }
    };

    private ChangeListener viewportChangeListener = new ChangeListener() {
        @Override
        public void stateChanged(final ChangeEvent ev) {
            MainAccessor mainAccessor = ViewingSectionScrollModel.this.viewingSectionModel.getViewerModel();
            // A copied change does not write back; it only refreshes, and only when immediate
            // refresh is enabled and the controller is not busy.
            if (!ViewingSectionScrollModel.this.syncing) {
                if (mainAccessor.getViewerContext().getSettings().isImmediateRefresh() && !mainAccessor.getViewerFunctions().getController().getStatus().isBusy()) {
                    Refreshable iv = ViewingSectionScrollModel.this.findImageViewer(mainAccessor);
                    iv.refresh();
                }
                return;
            }
            InteractiveTool mt = mainAccessor.getAnnotationController().getCurrentHandler();
            if (mt instanceof CurveContextMenu) {
                ((CurveContextMenu)mt).refreshScoutLines();
            }
            if (ViewingSectionScrollModel.this.rangeModel != null) {
                // With no visible rows there is no page to snap to, so the change is not passed
                // on.
                int extent = ViewingSectionScrollModel.this.getExtent();
                if (extent <= 0) {
                    return;
                }
                int min = ViewingSectionScrollModel.this.getMinimum();
                // Rounds the value down to the start of its page. Example: min 0, extent 4, value
                // 7 gives 7 / 4 = 1, so 1 * 4 + 0 = 4; min -1, extent 3, value 4 gives 5 / 3 = 1,
                // so 3 - 1 = 2.
                int newvalue = (ViewingSectionScrollModel.this.getValue() - min) / extent * extent + min;
                ViewingSectionScrollModel.this.listening = false;
                int firstKeyDown = KeyboardHandler.getFirstKeyDown();
                // The first key held down, compared as a char, selects a scroll mode through the
                // two shortcut keys.
                boolean scrollSectionsSynchronized = (char)firstKeyDown == ViewerKeys.getShortcutKey("kbgrabber.SCROLLBOTHVSECTS");
                boolean scrollSectionsSynchronizedInMM = (char)firstKeyDown == ViewerKeys.getShortcutKey("kbgrabber.SCROLLBOTHVSECTSMM");
                ImageViewerModel imageViewer = ViewingSectionScrollModel.this.viewingSectionModel.getImageViewer();
                boolean isMagnigGasInActive = imageViewer.getToolState().isMagnifierActive();
                SliceSyncController sliceSyncController = imageViewer.getSliceSyncController();
                // The SCROLLBOTHVSECTS key, or scroll synchronization with the magnifier inactive
                // and the SCROLLBOTHVSECTSMM key not held, syncs by index. Otherwise the
                // SCROLLBOTHVSECTSMM key, or scroll synchronization while the magnifier is active,
                // syncs by position.
                if (scrollSectionsSynchronized || (ViewingSectionScrollModel.this.viewingSectionModel.isScrollSynchronized() && !isMagnigGasInActive && !scrollSectionsSynchronizedInMM)) {
                    sliceSyncController.syncSections(ViewingSectionScrollModel.this.viewingSectionModel, newvalue);
                }
                else if (scrollSectionsSynchronizedInMM || ViewingSectionScrollModel.this.viewingSectionModel.isScrollSynchronized()) {
                    sliceSyncController.syncSectionsByPosition(ViewingSectionScrollModel.this.viewingSectionModel, newvalue);
                }
                // Written while listening is false, so the section model's change event does not
                // flow back into this model.
                ViewingSectionScrollModel.this.rangeModel.setValue(newvalue);
                ViewingSectionScrollModel.this.listening = true;
                mainAccessor.getDesktop().getViewerComponent().repaint();
            }
        }
    };

    public ViewingSectionScrollModel(final ViewingSectionModel vsModel) {
        this.viewingSectionModel = vsModel;
        // rangeModel is assigned before the first copy, and rangeChangeListener is added only
        // afterwards, so the initial copy does not come back through that listener.
        this.addChangeListener(this.viewportChangeListener);
        this.rangeModel = vsModel.getScrollModel();
        this.syncFromViewingSection();
        this.rangeModel.addChangeListener(this.rangeChangeListener);
    }

    private Refreshable findImageViewer(MainAccessor main) {
        return ViewerFactory.createRefresher(main);
    }

    /**
     * After detach this model no longer follows the section's scroll model.
     */
    public void detach() {
        rangeModel.removeChangeListener(rangeChangeListener);
        rangeModel = null;
        viewingSectionModel = null;
    }

    /**
     * Without a range model, this model is set to all zeros; otherwise all five properties,
     * including valueIsAdjusting, are copied in one call.
     */
    private void syncFromViewingSection() {
        if (this.rangeModel == null) {
            this.setRangeProperties(0, 0, 0, 0, false);
        }
        else {
            final int extent = this.rangeModel.getExtent();
            final int min = this.rangeModel.getMinimum();
            final int max = this.rangeModel.getMaximum();
            final int val = this.rangeModel.getValue();
            final boolean valueIsAdjusting = this.rangeModel.getValueIsAdjusting();
            this.setRangeProperties(val, extent, min, max, valueIsAdjusting);
        }
    }
}
