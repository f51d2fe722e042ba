/*
 * Sets the MPR controller's projection to code 3 when triggered; like the other projection
 * actions, it is licensed only while the MPR feature is enabled.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;

import java.awt.event.ActionEvent;

class MinAction extends LicensedResourceAction {
    final MprActions mprActions;

    MinAction(MprActions mprActions,String name) {
        super(name);
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().setProjection(3);
    }

    @Override
    public boolean isLicensed() {
        return mprActions.canUseMpr();
        }
 }
