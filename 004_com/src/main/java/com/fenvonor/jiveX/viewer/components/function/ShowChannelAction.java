/*
 * Swing action that re-fires the viewer's own show-channel action with a null event, so the
 * delegate never sees this action's source or command.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowChannelAction extends ActionBase {
    final FunctionHost2 this$0;

    ShowChannelAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.viewer.getActions().getShowChannel().actionPerformed(null);
    }
}
