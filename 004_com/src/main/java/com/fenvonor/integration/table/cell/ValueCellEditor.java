package com.fenvonor.integration.table.cell;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.Component;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

/**
 * An element cell editor is a cell editor that converts a jdom element to its internal value type and back to that element.
 *
 */
public abstract class ValueCellEditor extends DefaultCellEditor {

    /**
     * The element being edited. Each call to getCellEditorValue writes the editor value into it
     * and fires changeListener, so the call has side effects.
     */
    private Element element;
    /**
     * Package-visible so subclasses can notify after their own writes to the element.
     */
    ChangeListener changeListener;

    /**
     * Constructs an element cell editor.
     *
     * @param changeListener
     *         The change listener to use.
     * @param textField
     *         The text field to use.
     */
    public ValueCellEditor(ChangeListener changeListener, JTextField textField) {
        super(textField);
        this.changeListener = changeListener;
    }

    /**
     * Constructs an element cell editor.
     *
     * @param changeListener
     *         The change listener to use.
     * @param checkBox
     *         The check box to use.
     */
    public ValueCellEditor(ChangeListener changeListener, JCheckBox checkBox) {
        super(checkBox);
        this.changeListener = changeListener;
    }

    /** {@inheritDoc} */
    @Override
    public Object getCellEditorValue() {

        // Get the value from the cell editor.
        Object value = super.getCellEditorValue();

        // Set the element's value.
        XmlUtility.setText(element, value);

        // Notify all change listener that a state change has occured.
        changeListener.stateChanged(new ChangeEvent(this));

        // Return the element that was edited.
        return element;
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        // Get the current value to edit.
        element = (Element) value;
        // The value must suit the delegate. A text field shows null as an empty string, and a
        // check box is ticked only for Boolean true.
        Object editValue = parseValue(element);

        // Use the delegate's value;
        delegate.setValue(editValue);
        // The same editor component is reused for every cell.
        return editorComponent;
    }

    /**
     * Parses the element's value.
     *
     * @param element
     *         The element to get the value from.
     * @return The element's value.
     */
    protected abstract Object parseValue(final Element element);
}
