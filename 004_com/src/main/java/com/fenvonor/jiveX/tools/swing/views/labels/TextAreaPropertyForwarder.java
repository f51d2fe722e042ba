/*
 * Relays each model property change to LabelTextArea.updateProperty3; icon and mnemonic changes
 * are ignored there, and unknown property names only log a warning.
 */
package com.fenvonor.jiveX.tools.swing.views.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TextAreaPropertyForwarder implements PropertyChangeListener {
    final LabelTextArea labelTextArea;

    TextAreaPropertyForwarder(LabelTextArea labelTextArea) {
        this.labelTextArea = labelTextArea;
    }

    public void propertyChange(PropertyChangeEvent e) {
        labelTextArea.updateProperty3(e.getPropertyName(), e.getNewValue());
    }
}
