/*
 * Asks the MPR controller to reset the rotation identified by code 7; it is licensed only while
 * the MPR feature is enabled, checked through the shared MprActions.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;

import java.awt.event.ActionEvent;

class ResetTransversalRotationAction extends LicensedAction {
    final MprActions mprActions;

    ResetTransversalRotationAction(MprActions mprActions, String name) {
        super(name);
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().resetRotation(7);
    }

    @Override
    public boolean isLicensed() {
        return mprActions.canUseMpr();
    }

}
