/*
 * Opens the MPR configuration dialog through the shared controller; as a SimpleAction it adds no
 * licensing or enablement check of its own.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.SimpleAction;

import java.awt.event.ActionEvent;

class ConfigDialogAction extends SimpleAction {
    final MprActions mprActions;

    ConfigDialogAction(MprActions mprActions, String name) {
        super(name);
        
        this.mprActions = mprActions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mprActions.getController().openConfigDialog();
    }

}
