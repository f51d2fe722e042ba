/*
 * Check action that re-fires the viewer's own clear-current action. It passes null instead of its
 * own event, so the delegate sees no source or command.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

import java.awt.event.ActionEvent;

class ClearCurrentAction extends CheckAction {
    final FunctionHost2 this$0;

    ClearCurrentAction(FunctionHost2 functionController, String name) {
        super(name);
        this.this$0 = functionController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.viewer.getActions().getClearCurrent().actionPerformed(null);
    }

    /**
     * The answer comes straight from the license manager singleton's product check; this class
     * adds no condition of its own.
     */
    @Override
    public boolean isAllowed() {
        return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
    }
}
