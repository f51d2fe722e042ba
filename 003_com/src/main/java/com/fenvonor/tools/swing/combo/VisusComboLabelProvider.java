package com.fenvonor.tools.swing.combo;

/**
 * Label Provider.
 */
public interface VisusComboLabelProvider {

	/**
	 * Returns the Label for a specific data object
	 * @param data
	 * @return the label for the specified data object
	 */
	public String getLabel(Object data);
	
}
