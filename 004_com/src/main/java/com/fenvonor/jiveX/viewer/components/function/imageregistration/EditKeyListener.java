/*
 * Turns key presses in the comment area into edit actions on its RegistrationEditPanel. Enter
 * (code 10, KeyEvent.VK_ENTER) during editing announces that editing finished. Escape (code 27,
 * KeyEvent.VK_ESCAPE) leaves edit mode and announces a cancel.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class EditKeyListener implements KeyListener {
    
    final RegistrationEditPanel editPanel;
    
    EditKeyListener (RegistrationEditPanel editPanel) {
        this.editPanel = editPanel;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == 10 && editPanel.isEditing()) {
            // Unlike the Escape branch, this branch leaves edit mode unchanged.
            editPanel.firePropertyChange("ACTION_EDIT_REGISTRATION_FINISHED", true, false);
        } else if (e.getKeyCode() == 27) {
            editPanel.updateEditMode(false);
            // Both values are null, and Component still fires this event because it skips only
            // equal non-null values.
            editPanel.firePropertyChange("ACTION_EDIT_REGISTRATION_CANCELD", null, null);
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }
}
