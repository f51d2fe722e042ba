package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.tools.swing.views.VisusCheckBoxMenuItem;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Adds a selection step for VisusCheckBoxMenuItem targets: when the selected state changes it sets
 * the selection and forces updateUI and repaint. It then passes every event to the button
 * listener, which also handles the same property and does the thread handling.
 */
public class VisusCheckBoxItemChangeListener extends VisusButtonActionPropertyChangeListener implements
        VisusViewsPropertyNames {

    public VisusCheckBoxItemChangeListener(AbstractButton buttonItem, Action action) {
        super(buttonItem, action);
    }

    /** Event listener delegate method. Here the property change is handled */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {

        // The target must be a VisusCheckBoxMenuItem, or this cast fails.
        VisusCheckBoxMenuItem button = (VisusCheckBoxMenuItem) getTarget();
        if (button != null) {
            if (e.getPropertyName().equals(SELECTED_KEY)) {
                boolean val = (Boolean) e.getNewValue();
                button.setSelected(val);
                button.updateUI();
                button.repaint();
            }
        }
        // The superclass call runs even when the target is null, so the superclass can unregister
        // the listener.
        super.propertyChange(e);
    }
}
