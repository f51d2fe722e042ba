/*
 * Switches the MPR controller to layout code 24 when triggered, and is licensed only while the MPR
 * feature flag, read through the shared MprActions, is enabled.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;

import java.awt.event.ActionEvent;

class  SagittalAction extends LicensedAction {
     final MprActions mprActions;

     SagittalAction(MprActions mprActions, String name) {
        super(name);
        
        this.mprActions = mprActions;
    }

     @Override
     public void actionPerformed(ActionEvent e) {
        mprActions.getController().setLayout(24);

        }

     @Override
     public boolean isLicensed() {
        return mprActions.canUseMpr();
        }
}
