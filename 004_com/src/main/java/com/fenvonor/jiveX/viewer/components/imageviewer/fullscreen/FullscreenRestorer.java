/*
 * Puts a viewer back into the state a FullscreenSnapshot recorded before fullscreen: original
 * panels and indices, layout, per-panel matrices, window, focus and saved display areas.
 * FullscreenManager.exit calls these steps in a fixed order and skips the data steps when nothing
 * was captured.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Internal helper, used by {@link FullscreenManager}. Not intended as API.
 */
class FullscreenRestorer {

    private FullscreenSnapshot snapshot;
    private ImageViewerPanel viewer;

    FullscreenRestorer(FullscreenSnapshot snapshot) {
        this.snapshot = snapshot;
        viewer = snapshot.getViewer();
    }

    void refreshSections() {
        if (snapshot.getSections() == null) {
            return;
        }
        // Indices are renumbered 0 to n-1 in snapshot order before the panels are reinstated. The
        // model list is then rebuilt from the same panels, so both lists keep that order.
        updateIndices(snapshot.getSections());
        viewer.setImagePanels(snapshot.getSections());
        viewer.getModel().getViewingSectionModels().clear();
        for (ScrollableViewingSection section : viewer.getImagePanels()) {
            viewer.getModel().getViewingSectionModels().add(section.getLayoutModel());
        }
    }

    private void updateIndices(List<ScrollableViewingSection> viewingSections) {
        for (int i = 0; i < viewingSections.size(); i++) {
            viewingSections.get(i).getLayoutModel().setViewingSectionIndex(i);
        }
    }

    void restoreMatrixDims() {
        // The saved layout is dispatched first, and the saved per-panel dimensions are set
        // afterwards so they are the last values applied.
        EventRegistry.dispatch(new LayoutModeEvent(snapshot.getLayout()));

        for (Map.Entry<ViewerGridPanel, MatrixDim> e : snapshot.getMatrixDims().entrySet()) {
            e.getKey().getLayoutModel().setMatrixDimension(e.getValue());
        }
    }

    void exitFullscreen(Window w, JFrame mainFrame, WorkspacePanel workspace) {
        // Without a fullscreen window or a main frame there is nothing to tear down, as when
        // fullscreen has only ever run in place.
        if (w == null || mainFrame == null) {
            return;
        }
        workspace.getWorkspaceModel().getWorkspaceState().getFullscreenHolder().setFrame((JFrame) null);
        // The viewer goes back into the workspace before the main frame is shown and the
        // fullscreen window is disposed.
        workspace.addImageViewerPanel(viewer);
        mainFrame.setVisible(true);
        w.dispose();
        if (viewer != null) {
            releaseSections();
            viewer.getActiveImagePanel().getPanels()[0].requestFocus();
            viewer.repaint();
        }
    }

    private void releaseSections() {
        for (ScrollableViewingSection section : snapshot.getFullscreenSections()) {
            section.getLayoutModel().refreshViewports();
        }
    }

    void restoreImages(List<ImageState> images) {
        for (ImageState state : images) {
            // Lookup is by SOP instance UID, and images with no saved state keep their current
            // display area.
            DisplayAreaState toRestore = snapshot.getImagesByUid().get(state.getImage().getSopInstanceUid());
            if (toRestore != null) {
                state.setDisplayArea(toRestore);
            }
        }
    }

}
