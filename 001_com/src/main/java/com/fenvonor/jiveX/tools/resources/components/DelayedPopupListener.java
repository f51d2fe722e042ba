/*
 * A one-shot timer callback that runs after a press has been held long enough. It refreshes the
 * action's enabled state. If the press was the left button, it marks the owner's popup active and
 * fires popupAction.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;

final class DelayedPopupListener implements ActionListener {

    private final PopupStateful popupState;
    private final Action action;
    private final MouseEvent pressEvent;
    private Action popupAction;

    DelayedPopupListener(PopupStateful popupState, Action action, Action action2, MouseEvent pressEvent) {
        super();
        this.popupAction = action2;
        this.popupState = popupState;
        this.action = action;
        this.pressEvent = pressEvent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean enabled = action.isEnabled();

        // force a refresh
        action.setEnabled(false);
        // The original value is restored after briefly disabling, so the enabled state ends
        // unchanged.
        action.setEnabled(enabled);

        // Presses with other buttons only get the refresh.
        if (MouseEvent.BUTTON1 == pressEvent.getButton()) {
            popupState.setPopupActive(true);
            // The owner is the event source, so popupAction can query or reset its popup state.
            // The command comes from the button's own action.
            ActionEvent ev = new ActionEvent(popupState, 0, (String) action
                    .getValue("ActionCommandKey"));
            popupAction.actionPerformed(ev);
        }
    }
}
