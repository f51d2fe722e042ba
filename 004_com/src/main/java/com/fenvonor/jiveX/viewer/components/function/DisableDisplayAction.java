/*
 * Swing action that ignores its event and turns the host controller's display off via
 * setDisplayEnabled(false); EnableDisplayAction makes the opposite call.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class DisableDisplayAction extends ActionBase {
    final FunctionHost2 this$0;

    DisableDisplayAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.setDisplayEnabled(false);
    }
}
