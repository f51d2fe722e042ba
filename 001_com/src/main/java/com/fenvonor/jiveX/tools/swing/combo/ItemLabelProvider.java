package com.fenvonor.jiveX.tools.swing.combo;

/**
 * Service class for Items in a {@link KeyedComboBoxModel}.
 */
public interface ItemLabelProvider {

	/**
	 * The label also serves as the item's key in the model, so labels should differ between items.
	 */
	public String getLabel(Object item);
	
}
