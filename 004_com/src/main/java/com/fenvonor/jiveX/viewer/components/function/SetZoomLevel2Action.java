/*
 * Swing action that ignores its event and switches the host controller to mode 2, the same mode
 * the orientation toggle sets when deselected.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SetZoomLevel2Action extends ActionBase {
    final FunctionHost2 this$0;

    SetZoomLevel2Action(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.setMode(2);
    }
}
