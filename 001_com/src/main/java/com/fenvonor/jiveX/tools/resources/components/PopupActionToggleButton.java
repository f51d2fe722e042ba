package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * Button with a popup menu. The action passed in the constructor defines the icon and the behavior for the button
 * itself; the popupAction defines the popup menu. The popup menu is actually just an action.
 * 
 */
public class PopupActionToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    /**
     * A right-button release runs popupAction at once, with no delay. Item changes are written
     * back to a BaseAction by the shared selection listener.
     */
    public PopupActionToggleButton(final Action action, final Action popupAction) {
        super(action);

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // The old-style modifiers of a release event include the released button, so this
                // matches a right-button release.
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                    // The source is this button, and the command is the main action's
                    // ActionCommandKey value.
                    ActionEvent ev = new ActionEvent(PopupActionToggleButton.this, 0, (String) action
                            .getValue("ActionCommandKey"));
                    popupAction.actionPerformed(ev);
                }
            }
        });

        ActionBinder.attachSelectionListener(this);
    }

    @Override
    protected void actionPropertyChanged(final Action action, final String propertyName) {
        super.actionPropertyChanged(action, propertyName);
        ActionBinder.syncVisible(this, action, propertyName);
        ActionBinder.syncSelected(this, action, propertyName);
    }
}
