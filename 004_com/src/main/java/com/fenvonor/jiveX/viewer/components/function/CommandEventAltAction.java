/*
 * Resource-backed action that passes each ActionEvent it receives, unchanged, to the host
 * controller's executeCommand, the same call CommandEventAction makes.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class CommandEventAltAction extends ResourceAction {
    final FunctionHost2 this$0;

    CommandEventAltAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.executeCommand(e);
    }
}
