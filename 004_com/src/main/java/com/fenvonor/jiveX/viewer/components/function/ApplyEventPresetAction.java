/*
 * Swing action that passes each ActionEvent it receives, unchanged, to the host controller's
 * applyEventPreset and keeps no state of its own.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ApplyEventPresetAction extends ActionBase {
    final FunctionHost2 this$0;

    ApplyEventPresetAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.applyEventPreset(e);
    }
}
