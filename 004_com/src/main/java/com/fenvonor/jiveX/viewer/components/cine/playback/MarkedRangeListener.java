package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Clamps the marked range to the frame slider bounds and updates the slider marks once a change
 * settles.
 */
class MarkedRangeListener
        implements ChangeListener {

    /** outer class */
    final CineModel2 outer;
    /** associated cine model */
    final CineModel cineModel;

    /**
     * Marked range change listener.
     *
     * @param cineModel	Cine model.
     */
    MarkedRangeListener(CineModel2 outer, final CineModel cineModel) {
        this.outer = outer;
        this.cineModel = cineModel;
    }

    /**
     * Marked range state changed event.
     *
     * @param event Change event.
     */
    public void stateChanged(final ChangeEvent event) {

        final ImageViewportModel viewer =
                outer.application.getMainFrame().getWorkspace().getViewingSection().getActiveViewer();

        if (cineModel.markedRange.getValueIsAdjusting()) {

            /** show value while adjusting */
            outer.showMarkedRange(viewer);
        } else {

            try {

                // This fires the listener again; that call sets the same values, and
                // DefaultBoundedRangeModel fires nothing when nothing changes, so the recursion
                // ends.
                cineModel.intersectRanges();

                /** update viewer slider marks */
                outer.updateSliderMarks();

            } catch (final Exception ex) {
                // Failures are only logged; the exception does not reach the model firing the
                // event.
                CineModel2.log.error("markedRangeModel.stateChanged() failed:" + ex, ex);
            }
        }
    }
}
