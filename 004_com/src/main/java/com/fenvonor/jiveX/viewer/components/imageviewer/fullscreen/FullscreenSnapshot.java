/*
 * Records, in capture, the viewer's layout, panels, section models, each panel's matrix dimension
 * and a clone of each image's display area, plus the panels chosen for fullscreen.
 * FullscreenRestorer reads these through the getters on exit. The captured flag tells
 * FullscreenManager whether restoring applies.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Internal helper, used by {@link FullscreenManager}.
 */
public class FullscreenSnapshot {

    private Layout2 layout;
    /**
     * Panels present before fullscreen, and capture appends to this list rather than replacing it.
     */
    private List<ScrollableViewingSection> sections;
    private List<ViewingSectionModel> sectionModels;
    /**
     * One cloned display area per SOP instance UID, so a later image with the same UID overwrites
     * the earlier entry.
     */
    private Map<String, DisplayAreaState> imagesByUid;
    private Map<ViewerGridPanel, MatrixDim> matrixDims;
    private ImageViewerPanel viewer;
    /**
     * The fullscreen selection, whose viewports are refreshed on exit. Each capture replaces it
     * rather than appending.
     */
    private List<ScrollableViewingSection> fullscreenSections;
    private boolean captured;
    
    public FullscreenSnapshot(ImageViewerPanel viewer) {
        this.viewer = viewer;
        matrixDims = new HashMap<>();
        sections = new ArrayList<>();
        sectionModels = new ArrayList<>();
        imagesByUid = new HashMap<>();
        fullscreenSections = new ArrayList<>();
        captured = false;
    }

    /**
     * Must be called before the viewer's panels are replaced, since every step reads the viewer's
     * current panels and models.
     */
    public void capture(List<ScrollableViewingSection> fullscreenSections) {
        this.fullscreenSections = fullscreenSections;
        captureLayout();
        sections.addAll(viewer.getImagePanels());
        sectionModels.addAll(viewer.getModel().getViewingSectionModels());
        captureMatrixDims();
        captureImages();
        captured = true;
    }

    private void captureLayout() {
        layout = viewer.getLayoutModel();
    }

    private void captureImages() {
        // keeps a copy of each image's display area, keyed by SOP instance UID
        for (ScrollableViewingSection section : viewer.getImagePanels()) {
            ImageCollection imageList = section.getLayoutModel().getImageCollection();
            for (int i = 0; i < imageList.size(); i++) {
                ImageState state = section.getLayoutModel().getImageStateModelManager().getState(imageList.getImage(i));
                // The cast assumes clone returns a DisplayAreaState. The stored value is what
                // restoreImages writes back on exit.
                imagesByUid.put(state.getImage().getSopInstanceUid(), (DisplayAreaState) state.getDisplayArea().clone());
            }
        }
    }

    private void captureMatrixDims() {
        for (ViewerGridPanel panel : viewer.getImagePanels()) {
            // Keyed by panel, so restoreMatrixDims sets each panel back to its own dimension.
            MatrixDim dim = panel.getLayoutModel().getMatrixDim();
            matrixDims.put(panel, dim);
        }
    }

    public Layout2 getLayout() {
        return layout;
    }

    public List<ScrollableViewingSection> getSections() {
        return sections;
    }

    public Map<String, DisplayAreaState> getImagesByUid() {
        return imagesByUid;
    }

    public Map<ViewerGridPanel, MatrixDim> getMatrixDims() {
        return matrixDims;
    }

    public List<ScrollableViewingSection> getFullscreenSections() {
        return fullscreenSections;
    }

    public ImageViewerPanel getViewer() {
        return viewer;
    }

    public void reset() {
        // Only the flag is cleared, and the recorded lists and maps keep their contents.
        captured = false;
    }

    public boolean isCaptured() {
        return captured;
    }

}
