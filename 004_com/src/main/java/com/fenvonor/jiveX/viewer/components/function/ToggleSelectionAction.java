/*
 * Toggle action that copies the source button's selected state into the model's selection state,
 * then lets the controller react and refreshes the model.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

class ToggleSelectionAction extends ResourceAction {
    final FunctionHost2 this$0;

    ToggleSelectionAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event must be non-null and come from a JToggleButton, or the call or cast throws.
        this.this$0.viewer.getDisplayArea().getModel().getSelectionState().setSelected(((JToggleButton) e.getSource()).isSelected());
        this.this$0.controller.toggleSelection();
        this.this$0.viewer.getDisplayArea().getModel().refresh();
    }
}
