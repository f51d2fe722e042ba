/*
 * Relays each model property change of a VisusLabel to updateProperty2, so only the changed
 * property is applied instead of rereading the whole model.
 */
package com.fenvonor.jiveX.tools.swing.views.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LabelPropertyForwarder implements PropertyChangeListener {
    final VisusLabel visusLabel;

    LabelPropertyForwarder(VisusLabel visusLabel) {
        this.visusLabel = visusLabel;
    }

    public void propertyChange(PropertyChangeEvent e) {
        visusLabel.updateProperty2(e.getPropertyName(), e.getNewValue());
    }
}
