/*
 * Makes combo boxes using this UI open a FusionComboPopup instead of the default popup, and sets
 * that popup's accessible parent to the combo box.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import de.pixopia.cezanne.swing.CezanneComboBoxUI;
import de.pixopia.cezanne.swing.combobox.CezanneComboPopup;

import javax.swing.plaf.basic.ComboPopup;

class FusionComboBoxUI extends CezanneComboBoxUI {

	@Override
	protected ComboPopup createPopup() {
		final CezanneComboPopup result = new FusionComboPopup("", this.comboBox);
		result.getAccessibleContext().setAccessibleParent(this.comboBox);
		return result;
	}

}
