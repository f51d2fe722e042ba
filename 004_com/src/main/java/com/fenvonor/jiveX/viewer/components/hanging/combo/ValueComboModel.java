/*
 * A Swing combo box model over NameValue entries that can find an entry's position by its value
 * rather than by its name.
 */
package com.fenvonor.jiveX.viewer.components.hanging.combo;

import javax.swing.DefaultComboBoxModel;

public class ValueComboModel extends DefaultComboBoxModel {

	public ValueComboModel(Object[] nameValues) {
		super(nameValues);
	}

	public int findIndexOfValue(String value) {
		// Stays 0 when no value matches, ignoring case, so an unknown value maps to the first
		// entry; every element must be a NameValue for the cast.
		int res = 0;
		for (int i=0; i<getSize(); i++) {
			NameValue nv = (NameValue)getElementAt(i);
			if(nv.getValue().equalsIgnoreCase(value)) {
				res = i;
				break;
			}
		}
		return res;
	}


}
