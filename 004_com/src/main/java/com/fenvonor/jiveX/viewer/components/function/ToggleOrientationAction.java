/*
 * Toggle action that maps its selection onto controller modes: selected sets mode 0, deselected
 * sets mode 2. Each click lands on one of exactly two modes, and the event is unused.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ToggleOrientationAction extends ResourceAction {
    final FunctionHost2 this$0;

    ToggleOrientationAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isSelected()) {
            this.this$0.controller.setMode(0);
        } else {
            this.this$0.controller.setMode(2);
        }
    }
}
