/*
 * Stores the colour picked in the dialog's colour combo as a system property, which the dialog's
 * colour panel reads back the next time it is built, and applies the colour to the preview model.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.Color;
import java.awt.event.ActionEvent;

class BackgroundColorAction extends ActionBase {
	final PrintPreviewDialog owner;

	BackgroundColorAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		Color color = (Color) owner.colorCombo.getSelectedItem();
		// getRGB puts alpha in the top byte, so opaque grey 0xFF808080 gives "ff808080"; dropping
		// the first two digits leaves "#808080".
		String hex = Integer.toHexString(color.getRGB());
		System.setProperty("Print.Preview.Dialog.Backgorund.Color", "#"
				+ hex.substring(2));
		owner.previewModel.setBackgroundColor(color);
	}
}
