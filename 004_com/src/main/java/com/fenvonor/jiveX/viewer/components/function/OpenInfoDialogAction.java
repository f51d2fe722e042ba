/*
 * Swing action that builds a fresh GuiTestDebugDialog from the display model's root and the viewer
 * on every invocation and shows it.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.util.GuiTestDebugDialog;

import java.awt.event.ActionEvent;

class OpenInfoDialogAction extends ActionBase {
    final FunctionHost2 this$0;

    OpenInfoDialogAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No dialog is kept, so repeated clicks open separate instances.
        new GuiTestDebugDialog(this.this$0.viewer.getDisplayArea().getModel().getRoot(), this.this$0.viewer).setVisible(true);
    }
}
