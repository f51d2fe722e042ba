/*
 * Pushes a button's selection changes into its VisusAction so that the action's selected state
 * follows the button, for example when the user clicks a toggle button.
 */
package com.fenvonor.tools.swing.views.util;

import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class VisusButtonItemListener implements ItemListener
{
    private static ItemListener itemListener = null;
    
    public void itemStateChanged(ItemEvent e)
    {
        Action action = ((AbstractButton) e.getSource()).getAction();
        // Buttons whose action is not a VisusAction are ignored.
        if (!(action instanceof VisusAction))
            return;
        else {
            int stateChange = e.getStateChange();
            VisusAction vaction = (VisusAction) action;
            if (stateChange == ItemEvent.SELECTED) {
                // setSelected is called only when the state actually differs, which avoids
                // redundant updates.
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
     * Lazily creates one shared listener, which later calls return.
     */
    public static ItemListener getInstance()
    {
        if (itemListener == null) {
            itemListener = new VisusButtonItemListener();
        }
        return itemListener;
    }
}
