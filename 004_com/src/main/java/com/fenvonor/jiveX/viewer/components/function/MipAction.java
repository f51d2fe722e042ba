package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.SelectableAction;

import java.awt.event.ActionEvent;

class MipAction extends SelectableAction {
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
    public boolean isAvailable() {
        // This is checked on every call, so the action tracks the MPR feature flag rather than its
        // value at creation.
        return mprActions.canUseMpr();
        }
    }
