package com.fenvonor.jiveX.tools.swing.views.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *
 * Purpose:<br>
 *          listener to forward the change in one enabled status to another<br>
 * <br>
 */
class LabelEnabledListener implements PropertyChangeListener {
    final VisusLabel visusLabel;

    LabelEnabledListener(VisusLabel visusLabel) {
        this.visusLabel = visusLabel;
    }

    /*
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // Copies the source's new enabled value onto the label; the new value must be a Boolean.
        // VisusLabel registers this on its labelled component.
        if("enabled".equals(pce.getPropertyName()) == true) {
            boolean enabled = ((Boolean)pce.getNewValue()).booleanValue();
            visusLabel.setEnabled(enabled);
        }
    }

}
