/*
 * Mirrors the cm listener for inches. Selecting inch switches the dialog's language to "en" and
 * updateLanguage passes it on; while the language is "en", the inch button stays selected.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InchUnitListener implements ActionListener {
	final PrintPreviewDialog owner;

	InchUnitListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		if (owner.language.compareTo("en") == 0
				&& !owner.inchRadio.isSelected()) {
			owner.inchRadio.setSelected(true);
		}
		if (owner.language.compareTo("en") != 0
				&& owner.inchRadio.isSelected()) {
			owner.language = "en";
			owner.updateLanguage();
		}
	}
}
