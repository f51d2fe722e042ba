/*
 * Sets the MPR controller's resolution to the fixed value 262144 when triggered; it extends
 * ResourceAction, so unlike the plane actions it adds no licensing check.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ResolutionMediumAction extends ResourceAction {
    final MprActions mprActions;

    ResolutionMediumAction (MprActions mprActions, String name) {
        super(name);
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed (ActionEvent e) {
        mprActions.getController ().setResolution (262144);
    }

}
