package com.fenvonor.integration.table.cell;

import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

/**
 * An text cell editor converts a jdom element to a string value and back to that element.
 *
 */
public class TextCellEditor extends ValueCellEditor {

    /**
     * Constructs a text cell editor.
     *
     * @param changeListener
     *         The change listener to use.
     * @param textField
     *         The text field to use.
     */
    public TextCellEditor(ChangeListener changeListener, JTextField textField) {
        super(changeListener, textField);
    }

    /** {@inheritDoc} */
    @Override
    protected Object parseValue(Element element) {
        // A null text shows as an empty text field.
        return XmlUtility.getTextAs(String.class, element);
    }
}
