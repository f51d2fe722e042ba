/*
 * Ties the cm radio button to the dialog's language field, which updateLanguage passes to the
 * preview panel. Selecting cm switches the language to "de", and while the language is "de" the cm
 * button stays selected.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CmUnitListener implements ActionListener {
	final PrintPreviewDialog owner;

	CmUnitListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		if (owner.language.compareTo("de") == 0
				&& !owner.cmRadio.isSelected()) {
			owner.cmRadio.setSelected(true);
		}
		if (owner.language.compareTo("de") != 0
				&& owner.cmRadio.isSelected()) {
			owner.language = "de";
			owner.updateLanguage();
		}

	}
}
