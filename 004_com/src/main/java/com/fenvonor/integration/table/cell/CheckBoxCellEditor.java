package com.fenvonor.integration.table.cell;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

/**
 * An checkbox cell editor converts a jdom element to a boolean value and back to that boolean.
 *
 */
public class CheckBoxCellEditor extends ValueCellEditor {

    /**
     * Constructs a check box cell editor.
     *
     * @param changeListener
     *            The change listener to use.
     */
    public CheckBoxCellEditor(ChangeListener changeListener) {
        super(changeListener, new JCheckBox());
    }

    /** {@inheritDoc} */
    @Override
    protected Object parseValue(Element element) {
        // A null result or any value other than Boolean true leaves the box unchecked.
        return XmlUtility.getTextAs(Boolean.class, element);
    }
}
