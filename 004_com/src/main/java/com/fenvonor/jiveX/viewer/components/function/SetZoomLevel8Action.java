/*
 * Swing action that ignores its event and switches the host controller to mode 8 through setMode
 * on every click.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SetZoomLevel8Action extends ActionBase {
    final FunctionHost2 this$0;

    SetZoomLevel8Action(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.setMode(8);
    }
}
