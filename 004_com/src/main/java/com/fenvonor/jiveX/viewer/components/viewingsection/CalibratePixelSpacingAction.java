/*
 * Menu action that calls calibratePixelSpacing on the canvas model each time it fires. It fetches
 * that model from its owning ViewingSectionActions at the moment of the event, not when the action
 * is built.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CalibratePixelSpacingAction extends ActionBase {
    /**
     * Owning section actions; every event goes through it to reach the current canvas model.
     */
    final ViewingSectionActions outer;

    CalibratePixelSpacingAction(ViewingSectionActions outer, final String command) {
        super(command);
        this.outer = outer;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        outer.getCanvasModel().calibratePixelSpacing();
    }
}
