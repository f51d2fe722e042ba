/*
 * Asks the MPR controller to reset the rotation identified by code 5; it is licensed only while
 * the MPR feature is enabled, checked through the shared MprActions.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;

import java.awt.event.ActionEvent;

class ResetCoronalRotationAction extends LicensedAction {
     final MprActions mprActions;

    ResetCoronalRotationAction (MprActions mprActions, String name) {
        super(name);
        
        this.mprActions = mprActions;
    }

     @Override
     public void actionPerformed (ActionEvent e) {
        mprActions.getController().resetRotation(5);
    }

     @Override
     public boolean isLicensed() {
        return mprActions.canUseMpr();
        }
}
