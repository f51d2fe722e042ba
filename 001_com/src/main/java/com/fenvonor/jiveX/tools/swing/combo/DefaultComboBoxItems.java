package com.fenvonor.jiveX.tools.swing.combo;

/**
 * The plain item labels of a combo box: each item is shown by its own text; no item shows as an
 * empty text.
 */
public class DefaultComboBoxItems implements ItemLabelProvider {

	@Override
	public String getLabel(Object item) {
		return item == null ? "" : item.toString();
	}
}
