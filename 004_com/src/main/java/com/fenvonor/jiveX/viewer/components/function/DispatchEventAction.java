/*
 * Swing action that passes each ActionEvent it receives, unchanged, to the host controller's
 * dispatchEvent and keeps no state of its own.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DispatchEventAction extends ActionBase {
    final FunctionHost2 this$0;

    DispatchEventAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.dispatchEvent(e);
    }
}
