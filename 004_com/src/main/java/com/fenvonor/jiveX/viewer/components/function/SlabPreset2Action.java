package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ConditionalAction;

import java.awt.event.ActionEvent;

class SlabPreset2Action extends ConditionalAction {
    final MprActions mprActions;

    SlabPreset2Action(MprActions mprActions, String name) {
        super(name);
        
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().applySlabPreset(2);
    }

    @Override
    public boolean isAvailable() {
        // Availability rechecks the MPR feature flag each time, so the preset follows changes to
        // that flag.
        return mprActions.canUseMpr();
        }
 }
