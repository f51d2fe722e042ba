/*
 * Swing action that ignores its event and calls the host controller's resetView on every click,
 * keeping no state of its own.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ResetViewAction extends ActionBase {
    final FunctionHost2 this$0;

    ResetViewAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.resetView();
    }
}
