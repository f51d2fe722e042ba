/*
 * Sets the MPR controller's projection to code 2 when triggered; licensing follows the MPR feature
 * flag, read through the shared MprActions on each check.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;

import java.awt.event.ActionEvent;

class AvgAction extends LicensedResourceAction {
    final MprActions mprActions;

    AvgAction(MprActions mprActions, String name) {
        super(name);
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().setProjection(2);
    }

    @Override
    public boolean isLicensed() {
        return mprActions.canUseMpr();
    }
}
