/*
 * Applies the key image checkbox: the preview model gets the print flag, and the dialog shows or
 * hides the marker on each section and saves the choice as a system property.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class KeyImagesAction extends ActionBase {
	final PrintPreviewDialog owner;

	KeyImagesAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);
		owner = printpreviewdialog;

	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.previewModel.setPrintKeyImages(owner.keyImagesCheck
				.isSelected());
		owner.updateKeyImageMarker(owner.keyImagesCheck.isSelected());
	}
}
