/*
 * Applies slab preset number 2 through the MPR controller when triggered; it is licensed only
 * while the MPR feature flag, read through the shared MprActions, is enabled.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;

import java.awt.event.ActionEvent;

class SlabPreset2Action extends LicensedAction {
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
    public boolean isLicensed() {
        return mprActions.canUseMpr();
        }
 }
