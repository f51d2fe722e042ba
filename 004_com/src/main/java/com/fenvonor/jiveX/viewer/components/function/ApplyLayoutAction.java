/*
 * Swing action that ignores its event and calls the host controller's showPanelLayout with no
 * arguments, so no layout values come from this action.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ApplyLayoutAction extends ActionBase {
    final FunctionHost2 this$0;

    ApplyLayoutAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.showPanelLayout();
    }
}
