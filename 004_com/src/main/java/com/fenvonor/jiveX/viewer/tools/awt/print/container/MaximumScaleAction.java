/*
 * Grows the print object to the largest size the model allows and then centres it; the dialog also
 * runs this action once when its window opens.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class MaximumScaleAction extends ActionBase {
	final PrintPreviewDialog owner;

	MaximumScaleAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);
		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.previewModel.maximizePrintObject();
		owner.previewModel.centerPrintObject();
	}
}
