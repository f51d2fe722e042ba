/*
 * Holds two interpolation modes, an active one and a selected one, both set to pixel replication
 * by the no-argument constructor.
 */
package com.fenvonor.dicomTk.imaging.calibration;

import com.fenvonor.imageio.processing.InterpolationMode;

public class InterpolationParameters {

    private InterpolationMode active;
    private InterpolationMode selected;

    public InterpolationParameters() {
        super();
        active   = InterpolationMode.PIXEL_REPLICATION;
        selected = InterpolationMode.PIXEL_REPLICATION;
    }

    /**
     * Takes both mode references from another instance through its getters. A null argument throws
     * NullPointerException.
     */
    public InterpolationParameters( InterpolationParameters parameters ) {
        super();
        active = parameters.getActive();
        selected = parameters.getSelected();
    }

    public InterpolationMode getActive() { return active; }

    public void setActive( InterpolationMode active ) { this.active = active; }

    public InterpolationMode getSelected() { return selected; }

    public void setSelected( InterpolationMode selected ) { this.selected = selected; }

    @Override
	public String toString() {
		// Prints both modes through the getters, so an override of either getter shows up here.
		return "InterpolationParameters: active = " + getActive() + ", selected = " + getSelected();
	}
}
