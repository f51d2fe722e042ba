package com.fenvonor.jiveX.viewer.components.cine.playback;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reports a frame change only when the slider value moves while the maximum stays the same.
 */
class MaxChangeListener implements ChangeListener {

    /** outer class */
    final CineModel2 outer;
    /** last frame value */
    int lastValue;
    /** last maximum value */
    int lastMaximum;
    /** associated cine model */
    final CineModel cineModel;

    /**
     * MaxChangeListener
     *
     * @param cineModel Cine model.
     */
    MaxChangeListener(CineModel2 outer, final CineModel cineModel) {
        this.outer = outer;
        this.cineModel = cineModel;

        lastValue = 0;
        lastMaximum = 0;
    }

    /**
     * Handle change in the frame slider.
     *
     * @param event Event.
     */
    public void stateChanged(final ChangeEvent event) {

        // The cache is updated on every event, including maximum changes and repeated values.
        int value = cineModel.frameSlider.getValue();

        // A maximum change is only recorded, even if the value moved too, so resizing fires no
        // frame change.
        if (cineModel.frameSlider.getMaximum() != lastMaximum) {

            // maximum changed
            lastMaximum = cineModel.frameSlider.getMaximum();
        } else if (lastValue != value && value != 0) {

            // value changed
            lastValue = value;

            // Fires only for a new value other than 0.
            outer.fireFrameChange(new CineEvent(outer, cineModel));
        }

        // update cache
        outer.updateCache(cineModel);
    }
}
