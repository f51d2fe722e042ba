/*
 * Key listener that, on each key release, rebuilds a combo box's model from a fixed list of names,
 * keeping those whose lowercase form contains the field's lowercase text, and opens the popup when
 * more than one name remains.
 */
package com.fenvonor.jiveX.viewer.components.function;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

// Narrows the combo box entries to those containing the typed text, ignoring case.
class ComboFilterKeyAdapter extends KeyAdapter {
    final JTextField textField;
    final ArrayList items;
    final JComboBox comboBox;
    final FunctionHandler functionHandler;

    ComboFilterKeyAdapter(FunctionHandler functionHandler, JTextField textField, ArrayList items, JComboBox comboBox) {
        this.functionHandler = functionHandler;
        this.textField = textField;
        this.items = items;
        this.comboBox = comboBox;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        String typed = textField.getText();

        Vector filteredItems = new Vector();
        ListIterator iterator = items.listIterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            // An empty field matches every name, because indexOf of an empty string is 0.
            if (name.toLowerCase().indexOf(typed.toLowerCase()) != -1) {
                filteredItems.add(name);
            }
        }

        comboBox.setModel(new DefaultComboBoxModel<>(filteredItems));
        // A DefaultComboBoxModel built from a non-empty Vector selects its first entry, so the
        // typed text is written back afterwards.
        textField.setText(typed);
        if (filteredItems.size() > 1) {
            comboBox.showPopup();
        }
    }
}
