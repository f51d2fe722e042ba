/*
 * Swing action that ignores its event and calls the host controller's two-argument applyLayout
 * with 3 and false on every click.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ApplyThirdAction extends ActionBase {
    final FunctionHost2 this$0;

    ApplyThirdAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.applyLayout(3, false);
    }
}
