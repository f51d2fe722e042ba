/*
 * Swing action that passes a fixed step of 0.05 to the controller's zoomBy on every click,
 * ignoring the event entirely.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ZoomInStepAction extends ActionBase {
    final FunctionHost2 this$0;

    ZoomInStepAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.zoomBy(0.05d);
    }
}
