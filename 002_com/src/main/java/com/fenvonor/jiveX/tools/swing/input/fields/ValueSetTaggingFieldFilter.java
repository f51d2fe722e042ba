/*
 * A plain text document that reads its whole text before and after each insert or removal. It
 * sends the old and new text as "VALUE_CHANGED" to listeners held in a PropertyChangeSupport.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of the filter text of a tagging field: after each insert or remove it reports the
 * whole text as "VALUE_CHANGED" to its property change listeners.
 */
public class ValueSetTaggingFieldFilter extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        // Read before the change so the event carries the old text. If the insert leaves the text
        // unchanged, PropertyChangeSupport fires nothing, because the two strings are equal.
        String oldValue = getText(0, getLength());
        super.insertString(offset, text, attributes);
        changeSupport.firePropertyChange("VALUE_CHANGED", oldValue, getText(0, getLength()));
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        // Follows the same order as insertString: old text, removal, then new text. Removing zero
        // characters leaves equal texts, so no event fires.
        String oldValue = getText(0, getLength());
        super.remove(offset, length);
        changeSupport.firePropertyChange("VALUE_CHANGED", oldValue, getText(0, getLength()));
    }
}
