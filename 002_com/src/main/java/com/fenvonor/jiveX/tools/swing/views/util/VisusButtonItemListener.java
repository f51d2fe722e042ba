/*
 * Carries a button's selection changes over to its VisusAction, so a toggled button and its action
 * agree. Buttons without a VisusAction are ignored.
 */
package com.fenvonor.jiveX.tools.swing.views.util;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * ItemListener fuer die Selectierbarkeit von Buttons.
 */
public class VisusButtonItemListener implements ItemListener {
    private static ItemListener itemListener = null;

    public void itemStateChanged(ItemEvent e) {
        Action action = ((AbstractButton) e.getSource()).getAction();
        if (action instanceof VisusAction) {
            int stateChange = e.getStateChange();
            VisusAction vaction = (VisusAction) action;
            if (stateChange == ItemEvent.SELECTED) {
                // setSelected is only called when the action's state differs from the event.
                if (!vaction.isSelected()) {
                    vaction.setSelected(true);
                }
            } else if (stateChange == ItemEvent.DESELECTED) {
                if (vaction.isSelected()) {
                    vaction.setSelected(false);
                }
            }
        }
    }

    /**
     * Created on first call; later calls return the same shared listener.
     */
    public static ItemListener getInstance() {
        if (itemListener == null) {
            itemListener = new VisusButtonItemListener();
        }
        return itemListener;
    }
}
