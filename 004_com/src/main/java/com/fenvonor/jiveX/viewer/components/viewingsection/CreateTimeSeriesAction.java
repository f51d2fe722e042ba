/*
 * Checkbox action that either applies a function to the focused series or removes it, depending on
 * whether TrackingManager tracks that series. It is offered only when the license is at the
 * diagnostic tier.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

import java.awt.event.ActionEvent;

class CreateTimeSeriesAction extends CheckAction {
    final ViewingSectionActions outer;

    CreateTimeSeriesAction(ViewingSectionActions outer, final String command) {
        super(command);
        this.outer = outer;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        // isSelected is worked out again from tracking at each event rather than kept as a flag,
        // so no focused series, or an untracked one, applies the function, and a tracked one
        // removes it.
        if(!isSelected()){
            outer.getCanvasModel().applyFunctionToSeries();
        }else{
            outer.getCanvasModel().removeFunctionFromSeries();
        }
    }

    @Override
    public boolean isSelected(){
        return outer.isCurrentItemValid();
    }

    @Override
    public boolean isAvailable(){
        return LicenseManager.getInstance().isDiagnosticTier();
    }
}
