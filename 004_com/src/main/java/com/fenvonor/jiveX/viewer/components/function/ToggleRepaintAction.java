/*
 * Swing action that flips the display state's repaint flag, also refreshing the state when it is
 * synchronized, then repaints the display panel.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.model.mammo.DisplayState;

import java.awt.event.ActionEvent;

class ToggleRepaintAction extends ActionBase {
    final FunctionHost2 this$0;

    ToggleRepaintAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DisplayState displayState = this.this$0.getViewerContext().getDisplayArea().getModel().getState();
        boolean enabled = displayState.isRepaintEnabled();
        // Example: with the flag true and the state synchronized, the flag becomes false and
        // refresh() runs; when unsynchronized it becomes false with no refresh.
        if (displayState.isSynchronized()) {
            displayState.setRepaintEnabled(!enabled);
            displayState.refresh();
        } else {
            displayState.setRepaintEnabled(!enabled);
        }
        // This repaint runs on both branches.
        this.this$0.viewer.getDisplayArea().getPanel().repaint();
    }
}
