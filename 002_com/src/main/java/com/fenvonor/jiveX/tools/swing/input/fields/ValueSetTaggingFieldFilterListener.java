/*
 * Reacts only to "VALUE_CHANGED" property events by using the new value as filter text for the
 * field's check boxes, then queues a repaint of the selection dialog on the event thread after the
 * panel is rebuilt.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public class ValueSetTaggingFieldFilterListener implements PropertyChangeListener {

    private ValueSetTaggingField field;

    public ValueSetTaggingFieldFilterListener(ValueSetTaggingField field) {
        this.field = field;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String eventType = event.getPropertyName();
        if ("VALUE_CHANGED".equals(eventType)) {
            String filteredName = (String) event.getNewValue();

            field.setFilteredValueSets(filteredName);
            SwingUtilities.invokeLater(() -> field.getSelectionDialog().repaint());
        }
    }
}
