/*
 * Calls the MPR controller's applyToAll when triggered, and overrides the inherited enabled check
 * so that the multi-view state can force it on.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ApplyToAllAction extends ResourceAction {
    final MprActions mprActions;

    ApplyToAllAction(MprActions mprActions, String name) {
        super(name);

        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().applyToAll();
    }

    // always enabled while the multi view is active
    @Override
    public boolean isActionEnabled() {
        if (mprActions.isMultiViewActive()) {
            return true;
        }
        // Outside the multi view the inherited rule decides, so this override can only add
        // enablement, never take it away.
        return super.isActionEnabled();
    }

}
