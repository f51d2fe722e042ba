package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ToggleActionBase;
import com.fenvonor.jiveX.viewer.LicenseManager;

import java.awt.event.ActionEvent;

/**
 * Toggle whose state is computed rather than stored: selected means the focused series is tracked.
 */
class CreateTimeSeriesAction extends ToggleActionBase {
    final ViewingSectionActions outer;

    CreateTimeSeriesAction(ViewingSectionActions outer, final String command) {
        super(command);
        // Set before super(command) so that isSelected(), which uses outer, works even if it is
        // called during superclass construction.
        this.outer = outer;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
        // If the series is not yet tracked, the function is applied; otherwise it is removed.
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
        // Available only on the diagnostic tier.
        return LicenseManager.getInstance().isDiagnosticTier();
    }
}
