/*
 * Sets the MPR controller's resolution to the fixed value 131072 when triggered; it extends
 * ResourceAction, so unlike the plane actions it adds no licensing check.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ResolutionHighAction extends ResourceAction {
    final MprActions mprActions;

    ResolutionHighAction(MprActions mprActions, String name) {
        super(name);

        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().setResolution(131072);
    }

}
