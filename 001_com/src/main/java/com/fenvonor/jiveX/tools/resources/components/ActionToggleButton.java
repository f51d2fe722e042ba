/*
 * A toggle button synced with its action in both directions. actionPropertyChanged copies
 * visibility and the selected key from the action, and the shared listener attached in the
 * constructor writes the button's selection back into a BaseAction.
 */
package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * Toggle button based on the action passed in
 * 
 */
public class ActionToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public ActionToggleButton(Action action) {
        super(action);

        ActionBinder.attachSelectionListener(this);
    }

    @Override
    protected void actionPropertyChanged(final Action action, final String propertyName) {
        super.actionPropertyChanged(action, propertyName);
        ActionBinder.syncVisible(this, action, propertyName);
        ActionBinder.syncSelected(this, action, propertyName);
    }
}
