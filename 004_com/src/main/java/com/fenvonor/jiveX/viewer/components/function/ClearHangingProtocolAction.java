/*
 * Swing action that clears the host controller's hanging protocol by setting it to null, whatever
 * event triggered it.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

import java.awt.event.ActionEvent;

class ClearHangingProtocolAction extends ActionBase {
    final FunctionHost2 this$0;

    ClearHangingProtocolAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast gives null the static type HangingProtocol, which fixes the setHangingProtocol
        // overload the compiler binds.
        this.this$0.controller.setHangingProtocol((HangingProtocol) null);
    }
}
