/*
 * When a menu item fires, puts the item's VisusAction on the target button, so that button now
 * runs the chosen command, and marks that action selected; items without a VisusAction do nothing.
 */
package com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton;

import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class MenuButtonListener implements ActionListener {

    private AbstractButton sourceButton;

    private AbstractButton button;

    public MenuButtonListener(AbstractButton button, AbstractButton sourceButton) {
        this.button = button;
        this.sourceButton = sourceButton;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (sourceButton.getAction() instanceof VisusAction) {
            VisusAction sourceButtonAction = (VisusAction) sourceButton.getAction();
            if (!sourceButtonAction.equals(button.getAction())) {
                button.setAction(sourceButtonAction);
            }
            // Runs even when the action was already set, so choosing the current command again
            // still selects it.
            sourceButtonAction.setSelected(true);
        }
    }

}
