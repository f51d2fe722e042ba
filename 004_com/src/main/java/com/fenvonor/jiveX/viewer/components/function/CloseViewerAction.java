/*
 * Resource-backed action that ignores its event and calls the host controller's closeViewer on
 * every invocation, keeping no state itself.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class CloseViewerAction extends ResourceAction {
    final FunctionHost2 this$0;

    CloseViewerAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.closeViewer();
    }
}
