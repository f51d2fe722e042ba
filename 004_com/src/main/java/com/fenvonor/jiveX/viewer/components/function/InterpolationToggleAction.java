/*
 * Toggle action that, while selected, sets controller mode 9 and disables a companion
 * interpolation action. It restores that companion when deselected.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.ViewerConstants;

import java.awt.event.ActionEvent;

class InterpolationToggleAction extends ResourceAction {
    final FunctionHost2 this$0;
    /**
     * Holds the companion's selection, saved when this toggle turns on. It stays false if a
     * deselection comes first.
     */
    private boolean savedSelection;
    final ResourceAction val$interpolationAction;

    InterpolationToggleAction(FunctionHost2 functionController, String name, ResourceAction resourceAction) {
        super(name);
        this.this$0 = functionController;
        this.val$interpolationAction = resourceAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isSelected()) {
            this.savedSelection = this.val$interpolationAction.isSelected();
            this.this$0.controller.setMode(9);
            this.val$interpolationAction.setEnabled(false);
            return;
        }
        // The companion is re-enabled first, then set to its saved state and re-fired with a null
        // event.
        this.val$interpolationAction.setEnabled(true);
        this.val$interpolationAction.setSelected(this.savedSelection);
        this.val$interpolationAction.actionPerformed(null);
    }

    @Override
    public boolean isLanczosShown() {
        return ViewerConstants.SHOW_LANCZOS;
    }
}
