/*
 * Filters a combo box as the user types. On each key release it keeps the items that contain the
 * field's text, ignoring case, and installs them as a new model. The popup opens only when more
 * than one item remains.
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

class ComboFilterKeyAdapter extends KeyAdapter {
	final JTextField textField;
	final ArrayList items;
	final JComboBox comboBox;
	final FunctionHandler owner;

	ComboFilterKeyAdapter(FunctionHandler owner, JTextField textField,
			ArrayList items, JComboBox comboBox) {
		this.owner = owner;
		this.textField = textField;
		this.items = items;
		this.comboBox = comboBox;
	}

	@Override
	public void keyReleased(KeyEvent ke) {
		String filter = textField.getText();
		Vector filteredItems = new Vector();

		for (ListIterator iterator = items.listIterator(); iterator.hasNext();) {
			String string = (String) iterator.next();
			// An empty filter matches every item, since indexOf of an empty string is 0; "ct"
			// keeps both "CT Head" and "Abdomen CT". Each item must be a String.
			if (string.toLowerCase().indexOf(filter.toLowerCase()) != -1) {
				filteredItems.add(string);
			}
		}

		comboBox.setModel(new DefaultComboBoxModel(filteredItems));
        textField.setText(filter); 

        if (filteredItems.size() > 1) {
        	comboBox.showPopup();
        } 
	}
}
