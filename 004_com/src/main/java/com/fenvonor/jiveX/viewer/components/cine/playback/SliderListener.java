package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the frame rate model, not the frame slider, and applies each settled rate.
 */
class SliderListener
        implements ChangeListener {

    /** outer class */
    final CineModel2 outer;
    /** associated cine model */
    final CineModel cineModel;

    /**
     * Construct frame rate listener.
     *
     * @param cineModel Cine model.
     */
    SliderListener(CineModel2 outer, final CineModel cineModel) {

        this.outer = outer;
        this.cineModel = cineModel;
    }

    /**
     * Handle change in frame-rate.
     *
     * @param event Change event.
     */
    public void stateChanged(final ChangeEvent event) {

        /** ignore while adjusting */
        if (!cineModel.getFrameRateModel().getValueIsAdjusting()) {

            // Uses the currently active viewer, which may differ from the viewer the cine model
            // was built for.
            final ImageViewportModel viewer =
                    outer.application.getMainFrame().getWorkspace().getViewingSection().getActiveViewer();

            // Without an active viewer showing an image, the rate change is not applied to any
            // viewer.
            if (viewer != null && viewer.hasDisplayedImage()) {

                int playRate = cineModel.getFrameRateModel().getValue();
                outer.applyFrameRate(viewer, playRate);
            }
        }
    }
}
