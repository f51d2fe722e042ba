/*
 * Swing action that calls reset() on the panel state reached through the viewer's scene layers,
 * bypassing the host controller. The event is ignored.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RefreshDisplayAction extends ActionBase {
    final FunctionHost2 this$0;

    RefreshDisplayAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.viewer.getScene().getLayers().getPanel().getState().reset();
    }
}
