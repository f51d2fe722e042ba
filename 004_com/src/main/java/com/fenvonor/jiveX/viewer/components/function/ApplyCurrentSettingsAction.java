/*
 * Swing action that, when fired, pushes the viewer's current grid settings back through the host
 * controller's four-argument applyLayout.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ApplyCurrentSettingsAction extends ActionBase {
    final FunctionHost2 this$0;

    ApplyCurrentSettingsAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // If the viewer is not ready, nothing happens. Otherwise rows, columns and count are read
        // fresh on each click and passed along with true.
        if (this.this$0.isViewerReady()) {
            this.this$0.controller.applyLayout(this.this$0.viewer.getRows(), this.this$0.viewer.getColumns(), this.this$0.viewer.getCount(), true);
        }
    }
}
