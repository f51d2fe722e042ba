package com.fenvonor.tools.swing.combo;

/**
 * Label provider that shows the string form of each data object.
 */
public class StringLabelProvider implements VisusComboLabelProvider {

	/**
	 * @return the data object's toString(), an empty label for null
	 */
	public String getLabel(Object data) {
		if (data == null) {
			return "";
		}
		return data.toString();
	}

}
