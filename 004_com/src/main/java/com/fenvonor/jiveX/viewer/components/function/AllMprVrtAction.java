/*
 * Switches the MPR controller to layout code 48 when triggered.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;

import java.awt.event.ActionEvent;

class AllMprVrtAction extends LicensedAction {
    final MprActions mprActions;

    AllMprVrtAction(MprActions mprActions, String name) {
        super(name);
        
        this.mprActions = mprActions;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().setLayout(48);
    }
    @Override
    public boolean isLicensed() {
        // Both feature flags must be on, so if either the MPR or the VRT feature is disabled this
        // action is not licensed.
        return mprActions.canUseMpr() && mprActions.canUseVrt();
    }    
    
}
