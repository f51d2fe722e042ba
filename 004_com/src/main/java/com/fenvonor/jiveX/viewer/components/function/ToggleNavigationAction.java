/*
 * Toggle action. When selected it passes the event to the controller's toggleNavigation; when
 * deselected it calls apply() directly on the panel state that RefreshDisplayAction resets.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleNavigationAction extends ActionBase {
    final FunctionHost2 this$0;

    ToggleNavigationAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isSelected()) {
            this.this$0.controller.toggleNavigation(e);
        } else {
            this.this$0.viewer.getScene().getLayers().getPanel().getState().apply();
        }
    }
}
