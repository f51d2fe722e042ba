/*
 * Relays each model property change to TitledPanel.updateProperty, which applies only text,
 * shortDescription and modelKey and silently ignores every other name.
 */
package com.fenvonor.jiveX.tools.swing.views.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TitlePropertyForwarder implements PropertyChangeListener {
    final TitledPanel titledPanel;

    TitlePropertyForwarder(TitledPanel titledPanel) {
        this.titledPanel = titledPanel;
    }

    public void propertyChange(PropertyChangeEvent e) {
        titledPanel.updateProperty(e.getPropertyName(), e.getNewValue());
    }
}
