/*
 * Swing action that passes its event with the flag false to the host controller's toggleOption. It
 * differs from its sibling action only in that flag.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleWithoutFlagAction extends ActionBase {
    final FunctionHost2 this$0;

    ToggleWithoutFlagAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.controller.toggleOption(e, false);
    }
}
