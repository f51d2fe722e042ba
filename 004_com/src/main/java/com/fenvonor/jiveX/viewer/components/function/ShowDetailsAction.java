/*
 * Swing action that ignores its event and calls the host controller's showDetails on every click,
 * keeping no state of its own.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowDetailsAction extends ActionBase {
    final FunctionHost2 this$0;

    ShowDetailsAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.showDetails();
    }
}
