/*
 * Sets the MPR controller's projection to code 1 when triggered; the controller is looked up from
 * MprActions at each call, and licensing follows the MPR feature flag.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;

import java.awt.event.ActionEvent;

class MipAction extends LicensedResourceAction {
    final MprActions mprActions;

    MipAction(MprActions mprActions,String name) {
        super(name);
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().setProjection(1);
    }

    @Override
    public boolean isLicensed() {
        return mprActions.canUseMpr();
        }
    }
