/*
 * Resource-backed action that passes each ActionEvent it receives, unchanged, to the host
 * controller's executeCommandWithEvent and keeps no state of its own.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class CommandEventWithEventAction extends ResourceAction {
    final FunctionHost2 this$0;

    CommandEventWithEventAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.executeCommandWithEvent(e);
    }
}
